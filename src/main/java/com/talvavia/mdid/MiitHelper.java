/*
 * Asks the identifier SDK for the device identifiers and always reports through one AppIdsUpdater
 * callback. getDeviceIds starts the SDK, and the SDK calls OnSupport later with a supplier. The
 * handler copies the three identifiers into a DeviceIdsInfo, shuts the supplier down and passes
 * the result on. If init returns either of two listed codes, the listener gets an unsupported
 * result at once. initSDK wraps the library's own entry call.
 */
package com.talvavia.mdid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitHelper {
    /**
     * 设备标识回调接口
     */
    public interface AppIdsUpdater {
        void OnIdsUpdate(DeviceIdsInfo ids);
    }

    public static void getDeviceIds(Context cxt, AppIdsUpdater _listener) {
        long timeStart = System.currentTimeMillis();
        // The return value is only an init status; the identifiers arrive later through the
        // listener built in CallFromReflect.
        int errCode = CallFromReflect(cxt, _listener);
        long timeEnd = System.currentTimeMillis();

        // 初始化失败时直接回调不支持
        if (errCode == 1008612
                || errCode == 1008611) {
            // For the two listed codes the listener receives DeviceIdsInfo(false) with all
            // identifiers null. For any other code nothing is sent here.
            if (_listener != null) {
                _listener.OnIdsUpdate(new DeviceIdsInfo(false));
            }
        }
        // The code is logged whatever its value, including the two failure codes already reported
        // above.
        Log.d("MiitHelper","return value: " + String.valueOf(errCode));
    }

    /* 初始化 SDK，并通过回调返回设备标识 */
    private static int CallFromReflect(Context context, AppIdsUpdater _listener ) {
        // The true argument and the anonymous listener go straight to the SDK, and this method
        // returns its result unchanged.
        return MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                // With no supplier there is nothing to read, so the listener is still told ids are
                // unsupported rather than left waiting.
                if (_supplier == null) {
                    if (_listener != null) {
                        _listener.OnIdsUpdate(new DeviceIdsInfo(false));
                    }
                    return;
                }
                // The flag comes from the supplier's isSupported(), not from the isSupport
                // argument of the callback.
                DeviceIdsInfo id = new DeviceIdsInfo(_supplier.isSupported());
                id.OAID = _supplier.getOAID();
                id.VAID = _supplier.getVAID();
                id.AAID = _supplier.getAAID();

                // The supplier is shut down only after all three values have been read.
                _supplier.shutDown();

                if (_listener != null) {
                    _listener.OnIdsUpdate(id);
                }
            }
        });
    }

    public static void initSDK(Context c) {
        JLibrary.InitEntry(c);
    }
}
