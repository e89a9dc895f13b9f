/* Stand-in for the QQ open SDK (com.tencent.tauth), which is not available: sharing fails with "not available"; only the members the app calls. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
