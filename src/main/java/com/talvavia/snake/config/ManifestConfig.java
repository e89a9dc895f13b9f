package com.talvavia.snake.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talvavia.snake.lib.util.UtilConfig;

/**
 * Third-party app ids of the share SDKs, read from the application's manifest meta-data (each
 * channel build puts its own values there). A missing entry reads as "".
 */
public final class ManifestConfig {

    private static Bundle sMetaData;

    private ManifestConfig() {
    }

    public static String getQQId() {
        return getMetaString("QQ_APPID");
    }

    public static String getWechatId() {
        return getMetaString("WECHAT_APPID");
    }

    public static String getWechatKey() {
        return getMetaString("WECHAT_APPKEY");
    }

    public static String getWeiboId() {
        return getMetaString("WEIBO_APPKEY");
    }

    public static String getXhsId() {
        return getMetaString("XHS_APPKEY");
    }

    /**
     * Numbers written in meta-data come back as Integer/Long, so any value is turned into text.
     */
    static String getMetaString(String key) {
        Bundle metaData = getMetaData();
        if (metaData == null) {
            return "";
        }
        Object value = metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static synchronized Bundle getMetaData() {
        if (sMetaData == null) {
            try {
                PackageManager pm = UtilConfig.getApplication().getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(UtilConfig.getApplication().getPackageName(), PackageManager.GET_META_DATA);
                sMetaData = info.metaData;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return sMetaData;
    }
}
