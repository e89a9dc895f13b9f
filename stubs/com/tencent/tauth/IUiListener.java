/* Stand-in for the QQ open SDK (com.tencent.tauth): only the members the app calls; see Tencent. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
