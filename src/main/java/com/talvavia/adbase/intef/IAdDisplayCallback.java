package com.talvavia.adbase.intef;

/**
 * Result of one show of an ad type.
 */
public interface IAdDisplayCallback {
    void onSuccess(String tag);

    void onFail(String tag, String msg);
}
