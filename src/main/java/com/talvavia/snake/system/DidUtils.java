/*
 * Builds a device id once, stores it in the private ".talvavia_did" preferences and returns the
 * stored value on later calls. The id pairs the Android ID, or 16 random hex characters when that
 * ID is empty or equals one rejected value, with a timestamp-plus-digits string.
 */
package com.talvavia.snake.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.snake.utils.ServiceUtils;

import java.util.Random;

/**
 * 设备信息工具类
 */
public final class DidUtils {
    // 设备DID前缀及存储键
    private static final String ANDROID_ID_KEY = "android_id";
    private static final String UUID_KEY = "uuid_";
    private static final String HEX_KEY = "hex_";
    private static final String DID_KEY_PREF = "did";

    /**
     * 获取设备id
     */
    @NonNull
    public static String getDeviceId(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(".talvavia_did", Context.MODE_PRIVATE);
        String did = mPrefs.getString(DID_KEY_PREF, "");

        // Only a non-empty stored value is returned as is; otherwise a new id is built and saved
        // with apply(), which writes asynchronously.
        if (!TextUtils.isEmpty(did)) {
            // 已存在did 直接返回
            return did;
        } else {
            // did不存在 是新设备 需创建设备号
            String androidId = ServiceUtils.getAndroidId(context);

            // androidId不存在时使用随机HEX字符串做标识然后拼上UUID
            if (isInvalidAndroidId(androidId)) {
                did = HEX_KEY + getRandomHEXValue(16) + "_" + UUID_KEY + getRandomUuid();

            } else {
                // Unlike the hex branch, no separator follows the prefix here, giving
                // android_id<id>_uuid_<digits>.
                did = ANDROID_ID_KEY + androidId + "_" + UUID_KEY + getRandomUuid();
            }

            mPrefs.edit().putString(DID_KEY_PREF, did).apply();
            return did;
        }
    }

    /**
     * 获取随机 Hex字符串
     *
     * @param len 随机字符串长度
     * @return 随机字符串
     */
    public static String getRandomHEXValue(int len) {
        StringBuilder sb = new StringBuilder();
        char v;
        for (int i = 0; i < len; i++) {
            // choice is only 0 or 1, so each character is a digit 0-9 or a letter a-f with even
            // odds between the two groups, and the default branch is never taken.
            int choice = (int) (Math.random() * 2);
            switch (choice) {
                case 0:
                    v = (char) (48 + Math.random() * 10);
                    break;
                case 1:
                    v = (char) (97 + Math.random() * 6);
                    break;
                default:
                    v = 0;
                    break;
            }
            sb.append(v);
        }
        return sb.toString();
    }

    /**
     * 获取随机 UUID字符串
     *
     * @return 随机字符串
     */
    public static String getRandomUuid() {
        StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis()).append("");
        Random r = new Random();
        sb.append(r.nextInt(10));
        sb.append(r.nextInt(10));
        sb.append(r.nextInt(10));
        sb.append(r.nextInt(10));
        sb.append(r.nextInt(10));
        // This pads the string to 18 characters; a 13-digit millisecond timestamp plus the five
        // digits above already makes 18, so in that case nothing is added.
        for (int i = sb.length(); i < 18; i++) {
            sb.append(r.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * 判断是否为非法的androidID
     *
     * @param androidId android id
     * @return true 表示androidId不合法
     */
    public static boolean isInvalidAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return true;
        }
        return "9774d56d682e549c".equals(androidId);
    }

}
