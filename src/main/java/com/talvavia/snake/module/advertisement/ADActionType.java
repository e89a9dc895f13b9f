package com.talvavia.snake.module.advertisement;

/**
 * What happened to an ad slot: sent to the server by ADShowApi.videoUpload (as "type") and
 * mapped to sensor events by ADManager.
 */
public enum ADActionType {
    CHECK,
    DISPLAY,
    CLICK,
    AD_CLICK,
    PLAY_START,
    COMPLETE,
    CLOSE,
    ERROR
}
