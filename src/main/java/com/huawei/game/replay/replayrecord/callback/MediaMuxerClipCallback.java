package com.huawei.game.replay.replayrecord.callback;

/**
 * Result of cutting a clip from the ring buffer: code (0 on success), output path and the caller's
 * tag.
 */
public interface MediaMuxerClipCallback {
    void onClipped(int code, String path, String tag);
}
