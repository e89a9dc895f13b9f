// Stand-in for the Kwai (Kuaishou) open SDK and its auth SDK (com.kwai.opensdk, com.kwai.auth).
// Kwai is never installed here: sign-in reports failure and shares are not sent.
package com.kwai.opensdk.sdk.model.base;

public class BaseResp {
    public int errorCode;
    public String errorMsg;

    public BaseResp(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
