/*
 * Derives a device identifier from the IMEI, falling back to the Android id and then to random
 * digits kept in a file at the external storage root. When the XposedBridge class is found, the
 * result gets a "XposedBridge_" prefix. IMEI and Android id lookups go through UserPolicyApi and
 * are held in static fields, gated by a TimeMarkKV time mark. getID memoizes its result in sID for
 * the life of the process. Hardware values are Base64-encoded in URL-safe form before they are
 * used.
 */
package com.talvavia.snake.lib.did;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.cache.TimeMarkKV;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.system.policy.UserPolicyApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Random;

/**
 * 获取did的ID
 */
public class DeviceIdUtil {


    static final String AESKey = "AES_KEY_PLACEHOLDER";
    static final String AESIV = "AES_IV_PLACEHOLDER";

    private static final String IMEI_MARK = "get_imei";
    private static final String ANDROID_ID_MARK = "get_android_id";
    /**
     * Window in milliseconds passed to TimeMarkKV.isCached; 3,600,000 ms is one hour.
     */
    private static final int CacheTime = 3600000;


    static String mIMEI;
    static String mAndroidId;
    private static String sID;
    /**
     * Values that isInvalidImei rejects outright, even when they are long enough.
     */
    private final static String[] invalidDidArray = {"123456789012345", "000000000000000",
            "812345678912345", "012345678912345", "unknown", "0"};


    /**
     * Returns true when the java.class.path property mentions XposedBridge, or when the system
     * class loader can load that class. ClassNotFoundException means the class is absent.
     */
    private static boolean checkDidClass() {
        String CLASSPATH = "java.class.path";
        if (System.getProperty(CLASSPATH, ".").contains("XposedBridge")) {
            return true;
        }
        try {
            Class.forName("de.robv.android.xposed.XposedBridge", true, ClassLoader.getSystemClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static String encode(String string) {
        // URL_SAFE without NO_WRAP leaves a trailing newline, which trim removes; e.g. "abc" gives
        // "YWJj". getBytes uses the platform default charset.
        String sb = Base64.encodeToString(string.getBytes(), Base64.NO_PADDING | Base64.URL_SAFE);
        if (sb != null) {
            sb = sb.trim();
        }
        return sb;
    }

    public static String getAndroidIdWithCache(Context cxt) {
        String androidId = mAndroidId;
        Context activityContext = cxt;
        // Asks UserPolicyApi only when nothing is held in memory and TimeMarkKV does not report
        // the mark as cached.
        if (TextUtils.isEmpty(androidId) && !TimeMarkKV.isCached(ANDROID_ID_MARK, CacheTime)) {
            // 如果为空, 尝试重新获取.
            androidId = UserPolicyApi.getAndroidId(activityContext);
            mAndroidId = androidId;
            Log.d("TAG", "androidId = " + androidId);
        }
        return androidId;
    }

    public static String getDeviceId(Context cxt) {
        try {
            String imei = getDeviceIdWithCache(cxt);
            // The IMEI takes priority over the Android id. A usable IMEI gives "snake_" plus its
            // encoded form.
            if (!isInvalidImei(imei)) {
                return "snake" + "_" + encode(imei);
            }

            String androiId = getAndroidIdWithCache(cxt);
            // An empty Android id and one specific fixed value are rejected. Any exception also
            // ends in null, so getID falls back to the uuid.
            if (!TextUtils.isEmpty(androiId) && !"9774d56d682e549c".equals(androiId)) {
                return "asnakeid" + "_" + encode(androiId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getDeviceIdWithCache(Context cxt) {
        String imei = mIMEI;
        // The time mark is written after each lookup, so while isCached reports it within
        // CacheTime, an empty result comes back without asking again.
        if (TextUtils.isEmpty(imei) && !TimeMarkKV.isCached(IMEI_MARK, CacheTime)) {
            imei = UserPolicyApi.getDeviceId(cxt);
            mIMEI = imei;
            TimeMarkKV.markTime(IMEI_MARK);
            Log.d("TAG", "imei = " + imei);

        }
        return imei;
    }
    /**
     * 获取随机化的ID
     */
    public static String getGenerateId() {
        try {
            String dir = Environment.getExternalStorageDirectory() + "/" + ".system_snake_wid";
            File f = new File(dir);
            // The file is written once with random digits and read back on later calls, so the
            // uuid part stays the same until clearUid deletes the file.
            if (!FileUtil.fileExists(dir)) {
                writeInstallationFile(f);
            }
            return "uuid" + "_" + readInstallationFile(f);
        } catch (Exception e) {
        }
        // Reached when the file cannot be created or read. These digits are not saved, so each
        // such call returns a different value.
        return "uuid" + "_" + getRandomUuid();
    }

    /**
     * imei -> androidId -> uuid
     * 设备id
     */
    public static String getID() {

        // Memoized for the process; clearUid does not reset it.
        if (sID != null) {
            return sID;
        }
        String id = getDeviceId(SkApplication.getInstance());
        if (id == null) {
            id = getGenerateId();
        }
        // Example: an IMEI-based id with Xposed found gives "XposedBridge_snake_<encoded>".
        sID = (checkDidClass() ? "XposedBridge" + "_" : "") + id;
        return sID;
    }

    /**
     * 获取经过编码的imei
     */
    public static String getImei(Context cxt) {
        try {
            String imei = getDeviceIdWithCache(cxt);
            if (!isInvalidImei(imei)) {
                return encode(imei);
            }
        } catch (Exception e) {
        }
        return null;
    }


    private static String getRandomUuid() {
        StringBuilder id = new StringBuilder();
        id.append(System.currentTimeMillis());
        id.append("");
        Random random = new Random();
        id.append(random.nextInt(10)).append(random.nextInt(10)).append(random.nextInt(10)).
                append(random.nextInt(10)).append(random.nextInt(10));

        // A 13-digit millisecond time plus five random digits already makes 18 characters, so the
        // padding loop adds digits only when the time has fewer digits.
        int length = id.length();
        if (length < 18) {
            for (int i = length; i < 18; i++) {
                id.append(random.nextInt(10));
            }
        }
        return id.toString();
    }

    public static boolean isInvalidImei(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return true;
        }
        // Example: "12345" is invalid by its length alone.
        if (imei.length() < 10) {
            return true;
        }

        for (String invalidImei : invalidDidArray) {
            if (invalidImei.equals(imei)) {
                return true;
            }
        }
        return false;
    }

    private static String readInstallationFile(File installation) throws Exception {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file at once; the bytes decode with the platform default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws Exception {
        FileOutputStream out;
        if (!installation.getParentFile().exists()) {
            if (!installation.getParentFile().mkdirs()) {
                // Propagates to getGenerateId, which then falls back to an unsaved random id.
                throw new RuntimeException("mkdir failed");
            }
        }
        out = new FileOutputStream(installation);
        String id = getRandomUuid();
        out.write(id.getBytes());
        out.close();
    }

    public static void clearUid() {
        // Deletes the file so the next getGenerateId writes new digits; mIMEI, mAndroidId and sID
        // in memory are left as they are.
        FileUtil.safeDeleteFile(Environment.getExternalStorageDirectory() + "/" + ".system_snake_wid");
    }

}
