package com.talvavia.ad.base;

/**
 * Result of showing an ad: which ad (tag) starts, then success or failure with a reason.
 */
public interface IAdShowCallback {
    default void onStartShow(String tag) {
    }

    void onSuccess(String tag);

    void onFail(String tag, String msg);
}
