package com.talvavia.ad.base;

import com.talvavia.adbase.PlatformAD;

/**
 * Told which ad (type and tag) was found ready.
 */
public interface IADReadyCallback {
    void onAdReady(PlatformAD.ADType type, String tag);
}
