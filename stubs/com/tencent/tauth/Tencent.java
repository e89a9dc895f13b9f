/* Stand-in for the QQ open SDK (com.tencent.tauth), as the QQ app on this device answers: a sign-in gives its user's openid and a new access token, a share is done, and the user cancels the next page when a test, acting the user, says so; only the members the app calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    /** The openid of the QQ user signed in on this device (one a process). */
    private static final String OPEN_ID = UUID.randomUUID().toString().replace("-", "").toUpperCase();
    private static volatile boolean cancelNext;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    /** The user presses cancel on the QQ app's next page (a sign-in or a share) instead of confirming it; a test acts the user so. */
    public static void cancelOnNextPage() {
        cancelNext = true;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("ret", 0);
        answer.put("openid", OPEN_ID);
        answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        answer.put("expires_in", 7776000);
        answer(listener, new JSONObject(answer));
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, new JSONObject());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, new JSONObject());
    }

    /** The QQ app's answer as the app gets it back on its main thread: done with response, or cancelled. */
    private static void answer(IUiListener listener, JSONObject response) {
        boolean cancel = cancelNext;
        cancelNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancel) {
                listener.onCancel();
            } else {
                listener.onComplete(response);
            }
        });
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
