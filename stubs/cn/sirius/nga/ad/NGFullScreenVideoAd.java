/* Stand-in for the Ali NGA ad SDK (cn.sirius.nga), which is not available: it has no ad; only the members the app calls. */
package cn.sirius.nga.ad;

import android.app.Activity;

public class NGFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    private final MediationManager mediationManager = new MediationManager();

    public MediationManager getMediationManager() { return mediationManager; }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) { }

    public void showFullScreenVideoAd(Activity activity) { }
}
