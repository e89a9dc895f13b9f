/*
 * Login call body. buildRequest copies the client credentials, tokens and signing values out of an
 * InitParam, adds the package name from the cached Context, and returns this so the call can
 * follow construction directly. Subclasses change only the method name.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.model.InitParam;

/**
 * LoginRequest
 */
public class LoginRequest extends BaseRequest {

    @Field("clientId")
    public String clientId;

    @Field("clientSecret")
    public String clientSecret;

    @Field("openId")
    public String openId;

    @Field("cpAccessToken")
    public String accessToken;

    @Field("timestamp")
    public String timestamp;

    @Field("nonce")
    public String nonce;

    @Field("sign")
    public String sign;

    @Field("packageName")
    public String packageName;

    @Field("appVersion")
    public String appVersion;

    /**
     * 玩家id
     */
    @Field("playerId")
    public String playerId;

    public LoginRequest() {
        setMethod("client.replay.player.login");
    }

    /**
     * buildRequest
     *
     * @param initParam 初始化入参实例
     * @return 请求
     */
    public LoginRequest buildRequest(InitParam initParam) {
        // Each call overwrites every one of these fields, so values set earlier through setters
        // are lost; playerId is not touched.
        this.clientId = initParam.getClientId();
        this.clientSecret = initParam.getClientSecret();
        this.accessToken = initParam.getAccessToken();
        this.openId = initParam.getOpenId();
        this.appVersion = initParam.getAppVersion();
        this.nonce = initParam.getNonce();
        this.timestamp = initParam.getTimestamp();
        this.sign = initParam.getSign();
        // SDKContextCache must hold a Context here; the package name is read at build time, not at
        // construction.
        this.packageName = SDKContextCache.getInstance().getContext().getPackageName();
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getNonce() {
        return nonce;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Unlike the other setters, the clientId and clientSecret setters return this for chaining.
     */
    public LoginRequest setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public LoginRequest setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
