// Stand-in for the Kwai (Kuaishou) open SDK and its auth SDK (com.kwai.opensdk, com.kwai.auth).
// Kwai is never installed here: sign-in reports failure and shares are not sent.
package com.kwai.auth.common;

public class InternalResponse {
    private final String code;

    public InternalResponse(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
