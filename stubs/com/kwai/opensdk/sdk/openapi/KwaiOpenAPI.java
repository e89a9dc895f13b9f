// Stand-in for the Kwai (Kuaishou) open SDK and its auth SDK (com.kwai.opensdk, com.kwai.auth).
// Kwai is never installed here: sign-in reports failure and shares are not sent.
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;

import java.util.UUID;

public class KwaiOpenAPI implements IKwaiOpenAPI {
    private final String sessionId = UUID.randomUUID().toString();
    private IKwaiAPIEventListener listener;

    public KwaiOpenAPI(Context context) {
    }

    @Override
    public void setOpenSdkConfig(OpenSdkConfig config) {
    }

    @Override
    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeKwaiAPIEventListerer() {
        listener = null;
    }

    @Override
    public String getOpenAPISessionId() {
        return sessionId;
    }

    @Override
    public boolean isAppSupportUri(Context context, BaseReq req) {
        return false;
    }

    /**
     * Not sent: the listener gets -1005 (app not installed).
     */
    @Override
    public boolean sendReq(BaseReq req, Activity activity) {
        IKwaiAPIEventListener l = listener;
        if (l != null) {
            l.onRespResult(new BaseResp(-1005, "kwai app not installed"));
        }
        return false;
    }
}
