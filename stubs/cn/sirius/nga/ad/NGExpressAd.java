/* Stand-in for the Ali NGA ad SDK (cn.sirius.nga), which is not available: it has no ad; only the members the app calls. */
package cn.sirius.nga.ad;

import android.view.View;

public class NGExpressAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdDismiss();
    }

    private final MediationManager mediationManager = new MediationManager();

    public MediationManager getMediationManager() { return mediationManager; }

    public View getExpressAdView() { return null; }

    public void setExpressInteractionListener(AdInteractionListener listener) { }

    public void destroy() { }
}
