package com.huawei.game.replay.internal.api;

import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.model.ClipParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.RecordParam;

/**
 * Provides some methods to record and clip video.
 */
public abstract class RecordManagerApi {
    /**
     * Init the recorder for user.
     *
     * @param initParam init param
     * @return init result
     */
    public abstract boolean init(InitParam initParam);

    /**
     * Destroy the record manager, close the media codec and other used resource.
     */
    public abstract void destroy();

    /**
     * <p>Start to record the screen and audio by the user operation(record button).
     * <p>This means that the user doesn't need to operate and the mp4 file will be produced automatically when the
     * event happens (clipVideo).
     *
     * @param recordParam record parameter
     */
    public abstract void startAutoRecord(RecordParam recordParam);

    /**
     * Stop the recording.
     */
    public abstract void stopRecord();

    /**
     * Get recording state.
     *
     * @return whether it is recording
     */
    public abstract boolean isRecording();

    /**
     * Clip the video and get mp4 file.
     *
     * @param clipParam clip parameter
     */
    public abstract void clipVideo(ClipParam clipParam);

    /**
     * Start to record the screen and audio by the program operation.
     * <p>This means that the user operates on the content and produces an mp4 file.
     *
     * @param recordParam record parameter
     */
    public abstract void startManualRecord(RecordParam recordParam);

    /**
     * Set the callback as a listener of record process.
     *
     * @param replayCallback the callback
     */
    public abstract void setCallback(ReplayCallback replayCallback);
}
