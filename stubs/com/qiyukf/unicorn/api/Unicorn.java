// Stand-in for the Qiyu customer-service SDK (com.qiyukf, "Unicorn"), which cannot be had here.
// Only the members the app calls; no chat service behind it.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

import com.qiyukf.nimlib.sdk.RequestCallback;

/**
 * Keeps the given configuration and user info; no customer-service chat can be opened, so
 * openServiceActivity only logs.
 */
public class Unicorn {
    private static final String TAG = "UnicornStandIn";
    private static String sAppKey;
    private static YSFOptions sOptions;
    private static boolean sConfigured;
    private static boolean sInit;
    private static YSFUserInfo sUserInfo;

    public static boolean config(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        sAppKey = appKey;
        sOptions = options;
        sConfigured = true;
        return true;
    }

    public static void initSdk() {
        if (sConfigured) {
            sInit = true;
        }
    }

    public static boolean isInit() {
        return sInit;
    }

    public static void toggleNotification(boolean on) {
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        // no messages ever arrive, so the count never changes
    }

    public static void setUserInfo(YSFUserInfo userInfo, RequestCallback<Void> callback) {
        sUserInfo = userInfo;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.w(TAG, "customer-service chat is not available (app key " + sAppKey + ")");
    }
}
