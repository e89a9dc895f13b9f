/*
 * Common fields for every client API call, filled in the constructor from GrsManager and
 * SDKContextCache, so a subclass sets only its method name and its own fields. Of the fields
 * declared here, only method, serviceName and requestId carry @Field names; the rest are reached
 * through getters.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.grs.GrsManager;

import java.util.UUID;

/**
 * BaseRequest
 */
public class BaseRequest {
    @Field("method")
    public String method;

    /**
     * 请求域名
     */
    public String url;

    @Field("serviceName")
    public String serviceName;

    public String sdkType;

    public String platform;

    @Field("requestId")
    public String requestId;

    public String serviceToken;

    public String sdkVersionCode;

    public String appVersion;

    public String appId;

    /**
     * BaseRequest
     */
    public BaseRequest() {
        // The base is read from getPgsUrl once, at construction, so a request built before
        // GrsManager.init keeps the fallback host even after init runs.
        url = GrsManager.getInstance().getPgsUrl() + "/gamex-edge-service/v1/gameXClientApi";
        serviceName = "gameCenter.gameReplayService";
        sdkType = "android";
        platform = "ANDROID";
        // A random UUID with its hyphens removed gives 32 hex characters, and each request gets a
        // new one.
        requestId = UUID.randomUUID().toString().replaceAll("-", "");
        // Session values are copied at construction, and getInitParam() is dereferenced directly,
        // so the cache must hold init parameters before any request is built.
        serviceToken = SDKContextCache.getInstance().getServiceToken();
        sdkVersionCode = SDKContextCache.getInstance().getSdkVersionCode();
        appVersion = SDKContextCache.getInstance().getInitParam().getAppVersion();
        appId = SDKContextCache.getInstance().getInitParam().getClientAppId();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getMethod() {
        return method;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public String getUrl() {
        return url;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
