package com.talvavia.ad.base;

import com.talvavia.adbase.PlatformAD;

/**
 * Reports each ad request, show, click and close with the ad platform name.
 */
public interface IADReport {
    void onRequest(PlatformAD.ADType type, String platform);

    void onShow(PlatformAD.ADType type, String platform);

    void onClick(PlatformAD.ADType type, String platform);

    void onClose(PlatformAD.ADType type, String platform);
}
