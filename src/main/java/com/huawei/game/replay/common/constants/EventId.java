package com.huawei.game.replay.common.constants;

/**
 * EventId
 *
 */
public interface EventId {

    /**
     * LOGIN
     */
    int LOGIN = 10001;
    /**
     * START_RECORD
     */
    int START_RECORD = 10002;
    /**
     * CLIP_VIDEO
     */
    int CLIP_VIDEO = 10003;
    /**
     * STOP_RECORD
     */
    int STOP_RECORD = 10004;
    /**
     * QUERY_TEMPLATES
     */
    int QUERY_TEMPLATES = 10005;
    /**
     * EXPORT_VIDEO
     */
    int EXPORT_VIDEO = 10006;
    /**
     * APPLY_SHARE
     */
    int APPLY_SHARE = 10007;
    /**
     * RECORD_ERROR
     */
    int RECORD_ERROR = 10101;
}
