// Stand-in for the Qiyu customer-service SDK (com.qiyukf, "Unicorn"), which cannot be had here.
// Only the members the app calls; no chat service behind it.
package com.qiyukf.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
