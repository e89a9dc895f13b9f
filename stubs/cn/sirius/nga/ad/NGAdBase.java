/* Stand-in for the Ali NGA ad SDK (cn.sirius.nga), which is not available: it has no ad; only the members the app calls. */
package cn.sirius.nga.ad;

import java.util.List;

/** Load listeners of the ad kinds. */
public class NGAdBase {
    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(NGRewardVideoAd ad);
        void onRewardVideoCached(NGRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(NGFullScreenVideoAd ad);
        void onFullScreenVideoCached(NGFullScreenVideoAd ad);
    }

    public interface ExpressAdListener {
        void onError(int code, String message);
        void onExpressAdLoad(List<NGExpressAd> ads);
    }
}
