/*
 * Keeps the SDK's process-wide state in one shared instance: application context, access and
 * service tokens, screen-capture intent, init parameters, player id and media projection. Other
 * code writes these through plain setters and reads them back through getters. Nothing is
 * synchronized, so writers and readers must order their calls themselves. Recording resolution and
 * export size are derived from the stored InitParam, with fixed defaults while it is absent.
 */
package com.huawei.game.replay.common.cache;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.projection.MediaProjection;

import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.ReplayConstants;

/**
 * SDKContextCache
 *
 */
public class SDKContextCache {

    /**
     * This is a separate literal with the same value as BuildConfig.SDK_VERSION_CODE;
     * getSdkVersionCode returns this constant, not the BuildConfig one.
     */
    public static final String SDK_VERSION_CODE = "130801200";

    /**
     * Singleton
     */
    public static class Singleton {
        /**
         * INSTANCE
         */
        public static final SDKContextCache INSTANCE = new SDKContextCache();
    }

    public Context context;

    public String accessToken;

    public String serviceToken;

    public Intent captureIntent;

    public InitParam initParam;

    public String playerId;

    public MediaProjection mediaProjection;

    /**
     * getInstance
     *
     * @return com.huawei.game.replay.common.cache.SDKContextCache
     */
    public static SDKContextCache getInstance() {
        // The nested holder builds INSTANCE when it is first touched, and JVM class initialization
        // gives every caller that same object.
        return Singleton.INSTANCE;
    }

    /**
     * clear
     *
     * @return void
     */

    public void clear() {
        // Resets only the tokens, context and capture intent; initParam, playerId and
        // mediaProjection survive a clear, and the projection is dropped separately through
        // removeMediaProjection.
        this.serviceToken = null;
        this.accessToken = null;
        this.context = null;
        this.captureIntent = null;
    }

    /**
     * setContext
     *
     * @param appContext appContext
     * @return void
     */

    public void setContext(Context appContext) {
        // GameReplayManager.create stores the application context here before registering the
        // callback.
        this.context = appContext;
    }

    /**
     * setAccessToken
     *
     * @param token
     * @return void
     */

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    /**
     * setCaptureIntent
     *
     * @param captureIntent
     * @return void
     */

    public void setCaptureIntent(Intent captureIntent) {
        this.captureIntent = captureIntent;
    }

    /**
     * setInitParam
     *
     * @param initParam
     * @return void
     */

    public void setInitParam(InitParam initParam) {
        this.initParam = initParam;
    }

    /**
     * setPlayerId
     *
     * @param playerId
     * @return void
     */

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * setMediaProjection
     *
     * @param mediaProjection
     * @return void
     */

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    /**
     * getContext
     *
     * @return android.content.Context
     */

    public Context getContext() {
        return context;
    }

    /**
     * getMediaProjection
     *
     * @return android.media.projection.MediaProjection
     */

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    /**
     * getSdkVersionCode
     *
     * @return java.lang.String
     */

    public String getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    /**
     * getServiceToken
     *
     * @return java.lang.String
     */

    public String getServiceToken() {
        return this.serviceToken;
    }

    /**
     * getAccessToken
     *
     * @return java.lang.String
     */

    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * getCaptureIntent
     *
     * @return android.content.Intent
     */

    public Intent getCaptureIntent() {
        return this.captureIntent;
    }

    /**
     * getInitParam
     *
     * @return com.huawei.game.replay.common.model.InitParam
     */

    public InitParam getInitParam() {
        return this.initParam;
    }

    /**
     * getPlayerId
     *
     * @return java.lang.String
     */

    public String getPlayerId() {
        return this.playerId;
    }

    /**
     * removeMediaProjection
     *
     * @return void
     */

    public void removeMediaProjection() {
        this.mediaProjection = null;
    }

    /**
     * getRecordResolution
     *
     * @return int
     */

    public int getRecordResolution() {
        InitParam param = getInitParam();
        // With no InitParam stored, the record resolution defaults to 1080.
        if (param == null) {
            return 1080;
        }
        // A stored InitParam must carry a non-null resolution; its getValue result is returned
        // unchanged.
        return param.getResolution().getValue();
    }

    /**
     * getExportSize
     *
     * @return android.graphics.Point
     */

    public Point getExportSize() {
        InitParam param = getInitParam();
        if (param == null) {
            // Without an InitParam the export size defaults to 1920 wide by 1080 high.
            return new Point(1920, 1080);
        }
        ReplayConstants.Resolution resolution = param.getResolution();
        boolean isLandscape = param.isLandscape();
        // The orientation flag is passed to both getters, so the returned Point depends on
        // isLandscape as well as on the chosen resolution.
        return new Point(resolution.getWidth(isLandscape), resolution.getHeight(isLandscape));
    }

    /**
     * setServiceToken
     *
     * @param serviceToken serviceToken
     * @return void
     */

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

}
