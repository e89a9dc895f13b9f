// Stand-in for the Xiaohongshu (RED) share SDK (com.xingin.xhssharesdk). The RED app is never
// installed here; registration succeeds locally and a share answers onError.
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {
    void onSuccess(String sessionId);

    void onError(String sessionId, int errorCode, String errorMessage, Throwable throwable);
}
