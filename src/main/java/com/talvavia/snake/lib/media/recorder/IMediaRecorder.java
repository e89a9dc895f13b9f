/*
 * Lifecycle shared by both recorders: prepare with a projection and options, then start, pause or
 * resume, stop and release.
 */
package com.talvavia.snake.lib.media.recorder;

public interface IMediaRecorder {
    void prepareRecorder(IMediaVideoProject mediaProjection, RecordOptions options);

    void startRecorder();

    void resumeRecorder();

    void release();

    void stopRecorder();

    long getDurationMs();

    void pauseRecorder();

    boolean isRecording();

    boolean isPause();
}
