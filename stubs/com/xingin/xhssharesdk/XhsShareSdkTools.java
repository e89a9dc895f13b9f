// Stand-in for the Xiaohongshu (RED) share SDK (com.xingin.xhssharesdk). The RED app is never
// installed here; registration succeeds locally and a share answers onError.
package com.xingin.xhssharesdk;

import android.content.Context;

public final class XhsShareSdkTools {
    private XhsShareSdkTools() {
    }

    public static boolean isXhsInstalled(Context context) {
        return false;
    }
}
