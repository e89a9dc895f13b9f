/* Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud), which is not available: there is no anti-fraud service, so no device id is issued; only the members the app calls. */
package com.ishumei.smantifraud;

import android.content.Context;

public class SmAntiFraud {
    /** Error code reported because the service cannot be reached. */
    public static final int ERROR_NO_SERVICE = -1;

    public interface IServerSmidCallback {
        void onSuccess(String deviceId);

        void onError(int code);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;

        public void setOrganization(String organization) { this.organization = organization; }
        public void setAppId(String appId) { this.appId = appId; }
        public void setPublicKey(String publicKey) { this.publicKey = publicKey; }
        public String getOrganization() { return organization; }
        public String getAppId() { return appId; }
    }

    private static volatile IServerSmidCallback sCallback;

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        sCallback = callback;
    }

    /** Reports ERROR_NO_SERVICE to the registered callback. */
    public static boolean create(Context context, SmOption option) {
        IServerSmidCallback callback = sCallback;
        if (callback != null) {
            callback.onError(ERROR_NO_SERVICE);
        }
        return true;
    }

    public static String getDeviceId() {
        return "";
    }
}
