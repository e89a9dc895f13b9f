/* Stand-in for the Ali NGA ad SDK (cn.sirius.nga), which is not available: it has no ad; only the members the app calls. */
package cn.sirius.nga.ad;

import android.content.Context;

public class NGAdManager {
    public NGAdNative createAdNative(Context context) { return new NGAdNative(); }
}
