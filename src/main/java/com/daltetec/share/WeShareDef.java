/*
 * Keeps the share result and install-prompt texts as static strings, which stay empty until init
 * loads them from string resources.
 */
package com.daltetec.share;

import android.content.Context;

public final class WeShareDef {
    public static String ShareSuccess = "";
    public static String ShareFail = "";
    public static String ShareCancel = "";
    public static String WxInstallTips = "";

    /**
     * Call this once before reading the fields; ConfigBuilder.init does so with the application
     * context.
     */
    public static void init(Context context) {
        ShareSuccess = context.getString(R.string.ws_share_success);
        ShareFail = context.getString(R.string.ws_share_fail);
        ShareCancel = context.getString(R.string.ws_share_cancel);
        WxInstallTips = context.getString(R.string.ws_install_wx);
    }
}
