/*
 * Same fields as LoginRequest, sent under the credential-login method name.
 */
package com.huawei.game.replay.common.https.request;

public class CrendentialLoginRequest extends LoginRequest {
    public CrendentialLoginRequest() {
        setMethod("client.replay.player.loginByCredential");
    }
}
