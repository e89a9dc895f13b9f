/*
 * Carries the settings for starting the replay service: client identity and signing values,
 * tokens, output and log locations, log limits, orientation, resolution and notification details.
 * Fields with inline defaults keep them until a setter runs, and each setter returns this, so
 * calls can be chained. No setter checks its value; nulls and any numbers are stored as given.
 */
package com.huawei.game.replay.common.model;

public class InitParam {

    /**
     * clientId and clientSecret start as null explicitly; every other reference field without an
     * initializer is also null until its setter runs.
     */
    public String clientId = null;

    public String clientSecret = null;

    public String clientAppId;

    public String openId;

    public String nonce;

    public String timestamp;

    public String sign;

    public String appVersion;

    public String accessToken;

    public String apiKey;

    public String outputPath;

    public String logPath;

    /**
     * Log defaults are 10 files, level 4 and 10485760 bytes (10 × 1024 × 1024); logging stays on
     * unless setLogEnable(false) is called.
     */
    public int logFileCount = 10;

    public int logLevel = 4;

    public int logSize = 10485760;

    public boolean logEnable = true;

    /**
     * Defaults to landscape orientation and R_1080 resolution; setResolution accepts null, and
     * nothing here restores the default.
     */
    public boolean landscape = true;

    public ReplayConstants.Resolution resolution = ReplayConstants.Resolution.R_1080;

    public int notifyIconId;

    public String notifyContent;

    @Override
    public String toString() {
        return "InitParam ["
                + "clientId: " + clientId
                + ", clientSecret: ******"
                + ", clientAppId: " + clientAppId
                + ", openId: ******"
                + ", nonce: " + nonce
                + ", timestamp: " + timestamp
                + ", sign: ******"
                + ", accessToken: ******"
                + ", appVersion: " + appVersion
                + ", outputPath: " + outputPath
                + ", logPath: " + logPath
                + ", logFileCount: " + logFileCount
                + ", logLevel: " + logLevel
                + ", logSize: " + logSize
                + ", logEnable: " + logEnable
                + ", landscape: " + landscape
                + ", resolution: " + resolution
                + ", notifyIconId: " + notifyIconId
                + ", notifyContent: " + notifyContent + ", ]";
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getClientAppId() {
        return clientAppId;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Returns the raw secret; only toString hides it.
     */
    public String getClientSecret() {
        return clientSecret;
    }

    public int getLogFileCount() {
        return logFileCount;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getLogPath() {
        return logPath;
    }

    public int getLogSize() {
        return logSize;
    }

    public String getNonce() {
        return nonce;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public int getNotifyIconId() {
        return notifyIconId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public ReplayConstants.Resolution getResolution() {
        return resolution;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public InitParam setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public InitParam setApiKey(final String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public InitParam setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public InitParam setClientAppId(final String clientAppId) {
        this.clientAppId = clientAppId;
        return this;
    }

    public InitParam setClientId(final String clientId) {
        this.clientId = clientId;
        return this;
    }

    public InitParam setClientSecret(final String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    public InitParam setLandscape(final boolean landscape) {
        this.landscape = landscape;
        return this;
    }

    public InitParam setLogEnable(final boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public InitParam setLogFileCount(final int logFileCount) {
        this.logFileCount = logFileCount;
        return this;
    }

    public InitParam setLogLevel(final int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public InitParam setLogPath(final String logPath) {
        this.logPath = logPath;
        return this;
    }

    public InitParam setLogSize(final int logSize) {
        this.logSize = logSize;
        return this;
    }

    public InitParam setNonce(final String nonce) {
        this.nonce = nonce;
        return this;
    }

    public InitParam setNotifyContent(final String notifyContent) {
        this.notifyContent = notifyContent;
        return this;
    }

    public InitParam setNotifyIconId(final int notifyIconId) {
        this.notifyIconId = notifyIconId;
        return this;
    }

    public InitParam setOpenId(final String openId) {
        this.openId = openId;
        return this;
    }

    public InitParam setOutputPath(final String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public InitParam setResolution(final ReplayConstants.Resolution resolution) {
        this.resolution = resolution;
        return this;
    }

    public InitParam setSign(final String sign) {
        this.sign = sign;
        return this;
    }

    public InitParam setTimestamp(final String timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
