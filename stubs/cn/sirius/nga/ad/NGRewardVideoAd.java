/* Stand-in for the Ali NGA ad SDK (cn.sirius.nga), which is not available: it has no ad; only the members the app calls. */
package cn.sirius.nga.ad;

import android.app.Activity;
import android.os.Bundle;

public class NGRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
        void onSkippedVideo();
    }

    private final MediationManager mediationManager = new MediationManager();

    public MediationManager getMediationManager() { return mediationManager; }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { }

    public void showRewardVideoAd(Activity activity) { }
}
