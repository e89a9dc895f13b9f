package com.huawei.game.replay.common.constants;

import android.util.Log;

/**
 * Constants
 *
 */
public interface Constants {
    /**
     * SDK_TYPE
     */
    String SDK_TYPE = "android";
    /**
     * SERVICE_NAME
     */
    String SERVICE_NAME = "gameCenter.gameReplayService";
    /**
     * PLATFORM
     */
    String PLATFORM = "ANDROID";
    /**
     * PGS_KEY
     */
    String PGS_KEY = "PGRS";
    /**
     * LANDING_PAGE_KEY
     */
    String LANDING_PAGE_KEY = "LandingPage";
    /**
     * API CALL METHOD
     */
    String LOGIN_METHOD = "client.replay.player.login";
    /**
     * APPLY_FILE_UPLOAD_METHOD
     */
    String APPLY_FILE_UPLOAD_METHOD = "client.replay.file.upload.apply";
    /**
     * CONFIRM_FILE_UPLOAD_METHOD
     */
    String CONFIRM_FILE_UPLOAD_METHOD = "client.replay.file.upload.confirm";
    /**
     * CREDENTIAL_LOGIN_METHOD
     */
    String CREDENTIAL_LOGIN_METHOD = "client.replay.player.loginByCredential";
    /**
     * APPLY_SHARE_PAGE_URL
     */
    String APPLY_SHARE_PAGE_URL = "client.replay.file.share";
    /**
     * TEMPLATES_QUERY_METHOD
     */
    String TEMPLATES_QUERY_METHOD = "client.replay.templates.query";
    /**
     * CLINT_EVENT
     */
    String CLINT_EVENT = "client.replay.event.report";
    /**
     * PGS_GATE_URI
     */
    String PGS_GATE_URI = "/gamex-edge-service/v1/gameXClientApi";
    /**
     * FILE_SUFFIX_MP4
     */
    String FILE_SUFFIX_MP4 = ".mp4";
    /**
     * ParamInvalidInfo
     */
    interface ParamInvalidInfo {
        /**
         * FILE_SIZE_ERR
         */
        String FILE_SIZE_ERR = "File size exceed limit.";
        /**
         * FILE_PATH_CHECK_FAILED
         */
        String FILE_PATH_CHECK_FAILED = "File path error.";
        /**
         * FILE_NAME_TYPE_ERR
         */
        String FILE_NAME_TYPE_ERR = "FileName should be end with .mp4.";
        /**
         * EXCEED_DEFAULT_MAX_DURATION
         */
        String EXCEED_DEFAULT_MAX_DURATION = "Duration is too long.";
        /**
         * DURATION_TOO_SHORT
         */
        String DURATION_TOO_SHORT = "Clip duration is too short.";
        /**
         * DURATION_TOO_LONG
         */
        String DURATION_TOO_LONG = "Clip duration is too long.";
    }
    /**
     * EventReportType
     */
    interface EventReportType {
        /**
         * API_CALL
         */
        int API_CALL = 0;
    }
    /**
     * LogConfig
     */
    interface LogConfig {
        /**
         * LOG_FILE_PREFIX
         */
        String LOG_FILE_PREFIX = "replay-sdk";
        /**
         * LOG_DIRECTORY
         */
        String LOG_DIRECTORY = "/Log";
        /**
         * DEFAULT_LOG_LEVEL
         */
        int DEFAULT_LOG_LEVEL = Log.INFO;
        /**
         * DEFAULT_LOG_COUNT
         */
        int DEFAULT_LOG_COUNT = 10;
        /**
         * DEFAULT_LOG_FILE_SIZE
         */
        int DEFAULT_LOG_FILE_SIZE = 10 * 1024 * 1024;
    }
}
