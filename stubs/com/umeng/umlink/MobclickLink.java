// Stand-in for the Umeng ULink deep-link SDK (com.umeng.umlink). There is no Umeng service here:
// no link or install parameters are ever resolved, every request answers onError.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

public final class MobclickLink {

    private MobclickLink() {
    }

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (listener != null) {
            listener.onError("umlink unavailable");
        }
    }

    public static void getInstallParams(Context context, boolean clipBoardEnabled, UMLinkListener listener) {
        if (listener != null) {
            listener.onError("umlink unavailable");
        }
    }
}
