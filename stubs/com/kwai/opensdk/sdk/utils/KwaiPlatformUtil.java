// Stand-in for the Kwai (Kuaishou) open SDK and its auth SDK (com.kwai.opensdk, com.kwai.auth).
// Kwai is never installed here: sign-in reports failure and shares are not sent.
package com.kwai.opensdk.sdk.utils;

import android.content.Context;

import com.kwai.opensdk.sdk.model.base.BaseReq;

import java.util.ArrayList;

public final class KwaiPlatformUtil {
    private KwaiPlatformUtil() {
    }

    public static ArrayList<String> validateAppInstalled(Context context, String[] platforms) {
        return new ArrayList<>();
    }

    public static String getPackageNameByReq(Context context, BaseReq req) {
        return null;
    }
}
