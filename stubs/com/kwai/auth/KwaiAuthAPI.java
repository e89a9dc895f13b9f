// Stand-in for the Kwai (Kuaishou) open SDK and its auth SDK (com.kwai.opensdk, com.kwai.auth).
// Kwai is never installed here: sign-in reports failure and shares are not sent.
package com.kwai.auth;

import android.app.Activity;
import android.content.Context;

import com.kwai.auth.login.kwailogin.KwaiAuthRequest;

public class KwaiAuthAPI {
    private static final KwaiAuthAPI INSTANCE = new KwaiAuthAPI();

    public static void init(Context context) {
    }

    public static KwaiAuthAPI getInstance() {
        return INSTANCE;
    }

    public void sendRequest(Activity activity, KwaiAuthRequest request, ILoginListener listener) {
        if (listener != null) {
            listener.onFailed("kwai app not installed", -1, null);
        }
    }
}
