/* Stand-in for the Ali NGA ad SDK (cn.sirius.nga), which is not available: it has no ad; only the members the app calls. */
package cn.sirius.nga.ad;

import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.config.AdPlacement;

/** Every load answers "no ad" (code 20001) on the main thread. */
public class NGAdNative {
    private static final int NO_AD = 20001;
    private static final String NO_AD_MSG = "no ad";
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadRewardVideoAd(AdPlacement placement, NGAdBase.RewardVideoAdListener listener) {
        if (listener != null) handler.post(() -> listener.onError(NO_AD, NO_AD_MSG));
    }

    public void loadFullScreenVideoAd(AdPlacement placement, NGAdBase.FullScreenVideoAdListener listener) {
        if (listener != null) handler.post(() -> listener.onError(NO_AD, NO_AD_MSG));
    }

    public void loadBannerExpressAd(AdPlacement placement, NGAdBase.ExpressAdListener listener) {
        if (listener != null) handler.post(() -> listener.onError(NO_AD, NO_AD_MSG));
    }
}
