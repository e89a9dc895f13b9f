/*
 * Notifies a caller whether a share finished, passing a failure message otherwise.
 */
package com.daltetec.share;

public interface WeShareCallback {
    void onSuccess();

    void onFail(String errorMsg);
}
