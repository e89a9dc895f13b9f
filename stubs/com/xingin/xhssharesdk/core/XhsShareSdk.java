// Stand-in for the Xiaohongshu (RED) share SDK (com.xingin.xhssharesdk). The RED app is never
// installed here; registration succeeds locally and a share answers onError.
package com.xingin.xhssharesdk.core;

import android.content.Context;

import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

public final class XhsShareSdk {

    private static XhsShareCallback sShareCallback;

    private XhsShareSdk() {
    }

    public static void registerApp(Context context, String appKey, XhsShareGlobalConfig config,
                                   XhsShareRegisterCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void setShareCallback(XhsShareCallback callback) {
        sShareCallback = callback;
    }

    public static String shareNote(Context context, XhsNote note) {
        XhsShareCallback callback = sShareCallback;
        if (callback != null) {
            callback.onError("", -1, "xhs app not installed", null);
        }
        return "";
    }
}
