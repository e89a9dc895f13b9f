// Stand-in for the Kwai (Kuaishou) open SDK and its auth SDK (com.kwai.opensdk, com.kwai.auth).
// Kwai is never installed here: sign-in reports failure and shares are not sent.
package com.kwai.auth;

import com.kwai.auth.common.InternalResponse;

public interface ILoginListener {
    void onSuccess(InternalResponse response);

    void onFailed(String errorMsg, int errorCode, String exception);

    void onCancel();
}
