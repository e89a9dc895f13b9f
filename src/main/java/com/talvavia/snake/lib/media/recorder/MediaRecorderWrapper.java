/*
 * Records through the platform MediaRecorder, which captures and encodes audio and video itself.
 * prepareRecorder configures it and hands its input surface to the projection's display, so it
 * must come before startRecorder. stopRecorder stops and resets it, and release frees it. Pause
 * and resume reach the recorder only on Android N and later; on older versions only the flag
 * changes.
 */
package com.talvavia.snake.lib.media.recorder;

import android.media.MediaRecorder;
import android.os.Build;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.lib.util.file.FileUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaRecorderWrapper implements IMediaRecorder {
    private MediaRecorder mediaRecorder;

    private String recordFileDir = FileContracts.SCREEN_RECORD_FOLDER;
    private String fileTag = "record";

    private AtomicBoolean mIsRunning = new AtomicBoolean(false);
    private AtomicBoolean mIsPause = new AtomicBoolean(false);

    private String getSaveDirectory() {
        FileUtil.safeMkdir(recordFileDir);
        return recordFileDir;
    }

    @Override
    public void pauseRecorder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaRecorder.pause();
        }
        mIsPause.set(true);
    }

    @Override
    public void prepareRecorder(IMediaVideoProject mediaProjection, RecordOptions options) {
        this.fileTag = options.getFileTag();
        this.recordFileDir = options.getRecordFileDir();
        // The setters follow the order MediaRecorder requires: sources, then output format, then
        // file, encoders, size, bit rate and frame rate, then prepare.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(getOutputFileName());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setVideoSize(options.getWidth(), options.getHeight());
        mediaRecorder.setVideoEncodingBitRate(options.getBitRate());
        mediaRecorder.setVideoFrameRate(options.getFrameRate());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            // The checked failure is rethrown unchecked, so the interface signature stays free of
            // checked exceptions.
            throw new IllegalStateException("MediaRecorder prepare failed", e);
        }
        // The surface exists only after prepare; a null encoder is passed because MediaRecorder
        // consumes the frames directly.
        mediaProjection.createDisplay(null, options.getWidth(), options.getHeight(),
                options.getDpi(), mediaRecorder.getSurface());
    }

    @Override
    public void release() {
        mediaRecorder.release();
        mediaRecorder = null;
    }

    @Override
    public void resumeRecorder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaRecorder.resume();
        }
        mIsPause.set(false);
    }

    @Override
    public void startRecorder() {
        mediaRecorder.start();
        mIsRunning.set(true);
    }

    @Override
    public void stopRecorder() {
        mediaRecorder.stop();
        // reset returns the recorder to its idle state; release is still needed to free it.
        mediaRecorder.reset();
        mIsRunning.set(false);
    }

    public static MediaRecorderWrapper createAV() {
        return new MediaRecorderWrapper();
    }

    private String getOutputFileName() {
        return getSaveDirectory() + fileTag + ".mp4";
    }


    @Override
    public long getDurationMs() {
        // Returns zero; no elapsed time is tracked here.
        return 0;
    }

    @Override
    public boolean isRecording() {
        // False once release has nulled the recorder, even if the running flag is still set.
        return mediaRecorder != null && (mIsRunning.get());
    }

    @Override
    public boolean isPause() {
        return mIsPause.get();
    }
}
