/*
 * Builds one device id string and caches it both in memory and in the key-value store "snake"
 * under key "snakeddd". When neither place holds a value, it creates a new id from DeviceIdUtil.
 * getDid loads or creates the id on first use, then adds the emulator type in front when
 * EmulatorUtil reports one. clearDid and resetDid delete the uuid file, then blank or replace the
 * stored value.
 */
package com.talvavia.snake.lib.did;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.emulator.EmulatorUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.storage.SPkvUtil;

public class DeviceIdHelper {
    /**
     * Empty means not loaded yet. It is volatile so a thread sees a value written by another
     * thread, though initDid itself takes no lock.
     */
    private static volatile String local_did = "";

    // 清除uuid、did
    public static void clearDid() {
        DeviceIdUtil.clearUid();
        local_did = "";
        // Saving the empty string means the next getDid finds nothing stored and builds a new id.
        saveLocalDid();
    }

    public static String getDid() {
        if (TextUtils.isEmpty(local_did)) {
            initDid();
        }
        String did = local_did;
        // The emulator prefix is added on each call and never stored, e.g. type "x" and stored id
        // "a" give "x_a".
        if (!TextUtils.isEmpty(EmulatorUtil.getType())) {
            did = EmulatorUtil.getType() + "_" + did;
        }
        LogUtils.i("999", "----->DeviceIdHelper getDid end did=" + did);
        return did;
    }

    private static void initDid() {
        if (!local_did.startsWith("imei") && !local_did.startsWith("uuid") && local_did.startsWith("snake") &&
                local_did.startsWith("android") && local_did.startsWith("asnakeid") || local_did.equals(".did")) {
            local_did = "";
        }
        if (TextUtils.isEmpty(local_did)) {
            local_did = getLocalDid();
            if (TextUtils.isEmpty(local_did)) {
                Log.e("occ", "createDid: ");
                // The id has the shape getID() + "_" + getGenerateId(), e.g. "snake_<encoded
                // imei>_uuid_<digits>".
                String did = DeviceIdUtil.getID() + "_" + DeviceIdUtil.getGenerateId();
                local_did = did;
                saveLocalDid();
            }
        }
    }

    public static void resetDid() {
        // 先清除旧的uuid
        DeviceIdUtil.clearUid();
        // 创建新的did
        String did = DeviceIdUtil.getID() + "_" + DeviceIdUtil.getGenerateId();
        local_did = did;
        saveLocalDid();
    }


    private static String getLocalDid() {
        return SPkvUtil.get("snake").get("snakeddd", "", String.class);
    }

    private static void saveLocalDid() {
        SPkvUtil.get("snake").put("snakeddd", local_did, String.class);
    }

}
