/* Stand-in for the Ali NGA ad SDK (cn.sirius.nga), which is not available: it has no ad; only the members the app calls. */
package cn.sirius.nga;

import android.content.Context;

import cn.sirius.nga.ad.NGAdManager;
import cn.sirius.nga.config.NGAdConfig;

/** init and start succeed at once; the ad manager's loads answer "no ad". */
public class NGAdSdk {
    public interface Callback {
        void success();
        void fail(int code, String msg);
    }

    private static final NGAdManager sManager = new NGAdManager();

    public static void init(Context context, NGAdConfig config, Callback callback) {
        if (callback != null) callback.success();
    }

    public static void start(Callback callback) {
        if (callback != null) callback.success();
    }

    public static NGAdManager getAdManager() { return sManager; }
}
