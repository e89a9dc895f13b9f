package com.talvavia.snake.model.manager.login;

import android.content.ClipData;
import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.snake.module.advertisement.AdPolicyApi;

/**
 * Login passphrase ("密令") handed over by a zhiToken jump: it is put on the clipboard so the
 * user can paste it where it is redeemed, and put there again when the app goes to the
 * background (the jump usually leaves the app).
 */
public class ZhiOrderManager {

    private static final String PARAM_ORDER = "order";

    private static volatile String sPendingOrder;

    public static void copyOrderForJumpUrl(Uri uri) {
        if (uri == null) {
            return;
        }
        String order = uri.getQueryParameter(PARAM_ORDER);
        if (TextUtils.isEmpty(order)) {
            return;
        }
        sPendingOrder = order;
        AdPolicyApi.setPrimaryClip(ClipData.newPlainText("", order));
    }

    public static void checkCopyZhiOrder() {
        String order = sPendingOrder;
        if (TextUtils.isEmpty(order)) {
            return;
        }
        sPendingOrder = null;
        AdPolicyApi.setPrimaryClip(ClipData.newPlainText("", order));
    }
}
