package com.talvavia.adbase.intef;

/**
 * Life of an ad: request, load result, show, close and click, each with the ad's tag.
 */
public interface IAdPrepareListener {
    void onRequest(String tag);

    void onAdLoad(String tag, boolean success);

    void onShow(String tag);

    void onClose(String tag);

    void onClick(String tag);
}
