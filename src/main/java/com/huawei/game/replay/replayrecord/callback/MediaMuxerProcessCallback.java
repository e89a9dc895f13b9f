package com.huawei.game.replay.replayrecord.callback;

/**
 * Events of one muxing run: an error, the end with its error code, and a stop of the muxer itself.
 */
public interface MediaMuxerProcessCallback {
    void onError(String errMsg);

    void onFinished(int errorCode);

    void onStop();
}
