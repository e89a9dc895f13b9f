/*
 * Runs the recording on its own thread and owns the MP4 muxer plus one video and one audio encoder
 * slot. startRecorder sets the running flag and starts the thread. run prepares each encoder and
 * opens the muxer on the output path. It then loops, marking a pause-adjusted timestamp and
 * draining audio and video output until stopRecorder clears the flag, and finally releases
 * everything. The muxer starts only after every registered encoder has delivered its output
 * format. Pause and resume flip flags that make this loop and the audio capture thread idle, and
 * time spent paused is subtracted from every later timestamp.
 */
package com.talvavia.snake.lib.media.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.lib.util.file.FileUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class MediaMuxerWrapper extends Thread implements IMediaRecorder {
    protected static final String TAG = "MediaMuxerWrapper";

    private MediaEncoder mVideoEncoder;
    private MediaEncoder mAudioEncoder;

    private String fileTag = "record";
    private String recordFileDir = FileContracts.SCREEN_RECORD_FOLDER;

    private MediaMuxer mMuxer;
    private boolean mMuxerStarted;
    /**
     * mEncoderCount counts registered encoders; mPrepareCount counts format changes reported
     * through reqMuxerStart.
     */
    private int mEncoderCount, mPrepareCount;

    private IMediaVideoProject mediaProjection;

    private AtomicBoolean mIsRunning = new AtomicBoolean(false);
    private AtomicBoolean mIsPause = new AtomicBoolean(false);
    /**
     * 标记是否冲重启录制瞬间（由真正暂停变为录制）
     */
    private AtomicBoolean mIsResumeMoment = new AtomicBoolean(false);

    /**
     * 保存上一次时间戳
     */
    private AtomicLong lastPTSUs = new AtomicLong(0);
    /**
     * 暂停的总时间戳
     */
    private AtomicLong pauseTime = new AtomicLong(0);
    /**
     * Timestamp taken when the loop begins; getDurationMs measures from here.
     */
    private AtomicLong startPTSTime = new AtomicLong(0);
    /**
     * Latest pause-adjusted timestamp, read by both encoders as their sample time.
     */
    private AtomicLong markPTSTime = new AtomicLong(0);

    private void checkPause() {
        while (mIsPause.get()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the wrapper with one video and one audio encoder, so the muxer waits for two output
     * formats.
     */
    public static MediaMuxerWrapper createAV() {
        MediaMuxerWrapper muxerWrapper = new MediaMuxerWrapper();
        muxerWrapper.addMediaEncoder(new MediaVideoEncoder(muxerWrapper));
        muxerWrapper.addMediaEncoder(new MediaAudioEncoder(muxerWrapper));
        return muxerWrapper;
    }

    /**
     * Other encoder types are ignored and not counted; a later encoder of the same kind replaces
     * the earlier one.
     */
    public void addMediaEncoder(MediaEncoder mediaEncoder) {
        if (mediaEncoder instanceof MediaVideoEncoder) {
            mVideoEncoder = mediaEncoder;
            mEncoderCount++;
        } else if (mediaEncoder instanceof MediaAudioEncoder) {
            mAudioEncoder = mediaEncoder;
            mEncoderCount++;
        }
    }

    @Override
    public void prepareRecorder(IMediaVideoProject mediaProjection, RecordOptions options) {
        this.mediaProjection = mediaProjection;
        // These options set the output path used when run opens the muxer, so this must be called
        // before startRecorder.
        this.fileTag = options.getFileTag();
        this.recordFileDir = options.getRecordFileDir();
        if (mVideoEncoder != null) {
            mVideoEncoder.setRecorderOptions(options);
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.setRecorderOptions(options);
        }
    }

    @Override
    public void release() {
        // Each step has its own try, so a failing encoder release does not skip stopping and
        // releasing the muxer.
        try {
            Log.d(TAG, "release");
            if (mVideoEncoder != null) {
                mVideoEncoder.release();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            if (mAudioEncoder != null) {
                mAudioEncoder.release();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (mMuxer != null) {
            try {
                mMuxer.stop();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            try {
                mMuxer.release();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            mMuxer = null;
        }
    }

    /**
     * With two encoders, the first format change only counts; the second starts the muxer, after
     * which encoderMedia writes samples.
     */
    protected void reqMuxerStart() {
        mPrepareCount++;
        if (mPrepareCount == getEncoderCount()) {
            mMuxer.start();
            mMuxerStarted = true;
        }
    }

    @Override
    public void resumeRecorder() {
        // Sets the resume-moment flag before clearing pause, so the first loop pass after waking
        // adds the paused span to pauseTime.
        mIsResumeMoment.set(true);
        mIsPause.set(false);
    }

    @Override
    public void run() {
        super.run();
        try {
            try {
                if (mVideoEncoder != null) {
                    mVideoEncoder.prepareEncoder();
                }
                if (mAudioEncoder != null) {
                    mAudioEncoder.prepareEncoder();
                }
                // The muxer is created after the encoders are started but before the loop drains
                // them, so addTrack has a muxer to use.
                mMuxer = new MediaMuxer(getOutputFileName(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (Exception e) {
                e.printStackTrace();
                // Wrapped so that the outer handler reports it and release still runs.
                throw new RuntimeException(e);
            }

            setStartTime();
            while (mIsRunning.get()) {
                // Marks the timestamp before draining, so both encoders stamp this pass's samples
                // with the same time.
                markPTSTime();
                if (mAudioEncoder != null) {
                    mAudioEncoder.encoderMedia();
                }
                if (mVideoEncoder != null) {
                    mVideoEncoder.encoderMedia();
                }
                // Blocks here while paused, so lastPTSUs keeps the last mark taken before the
                // pause.
                checkPause();
            }
        } catch (Throwable e) {
            try {
                APMConfigure.perf()
                        .reportBiz()
                        .startTransaction("MediaEncoder_Exception")
                        .addLabel("msg", e.getMessage())
                        .addLabel("stackTrace", Arrays.toString(e.getStackTrace()))
                        .report();
                e.printStackTrace();
            } catch (Throwable reportError) {
                // If reporting itself fails, resources are released before that error propagates;
                // otherwise the release below runs once.
                release();
                throw reportError;
            }
        }
        release();
    }

    @Override
    public void startRecorder() {
        mIsPause.set(false);
        mIsRunning.set(true);
        // Thread.start works only once, so a wrapper cannot be started again after stopping.
        start();
    }

    @Override
    public void stopRecorder() {
        // Clearing pause lets both wait loops exit, so the run loop sees the stop.
        mIsPause.set(false);
        mIsRunning.set(false);
    }

    protected void writeSampleData(int track, ByteBuffer buf, MediaCodec.BufferInfo info) {
        try {
            mMuxer.writeSampleData(track, buf, info);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private long getRealPTSUs() {
        return System.nanoTime() / 1000L;
    }

    /**
     * get next encoding presentationTimeUs in system microseconds, minus the total paused time
     */
    private long getPTSUs() {
        // Each call also records the real time in lastPTSUs, which markPTSTime uses to measure a
        // pause.
        long result = getRealPTSUs();

        lastPTSUs.set(result);

        return result - pauseTime.get();
    }

    private void setStartTime() {
        startPTSTime.set(getPTSUs());
    }

    private String getSaveDirectory() {
        FileUtil.safeMkdir(recordFileDir);
        return recordFileDir;
    }

    public int addTrack(MediaFormat format) {
        return mMuxer.addTrack(format);
    }

    private void markPTSTime() {
        if (mIsResumeMoment.get()) {
            mIsResumeMoment.set(false);
            // Adds the span from the last mark before the pause up to now. With the last mark at
            // 1,000,000 µs and resume seen at 4,000,000 µs, 3,000,000 µs is added, so the next
            // mark continues from about where the previous one stopped.
            pauseTime.set(pauseTime.get() + getRealPTSUs() - lastPTSUs.get());
        }
        markPTSTime.set(getPTSUs());
    }

    @Override
    public long getDurationMs() {
        // Both values are pause-adjusted microseconds, so dividing by 1000 gives the recorded
        // milliseconds excluding pauses.
        return (markPTSTime.get() - startPTSTime.get()) / 1000;
    }

    protected int getEncoderCount() {
        return mEncoderCount;
    }

    public long getMarkPTSUs() {
        return markPTSTime.get();
    }

    protected IMediaVideoProject getMediaProjection() {
        return mediaProjection;
    }

    protected String getOutputFileName() {
        // The directory and tag are joined directly, so the directory string must end with a
        // separator.
        return getSaveDirectory() + fileTag + ".mp4";
    }

    protected boolean isMuxerStarted() {
        return mMuxerStarted;
    }

    @Override
    public boolean isPause() {
        // Paused counts only while running.
        return (mIsRunning.get() && mIsPause.get());
    }

    @Override
    public boolean isRecording() {
        return (mIsRunning.get() && !mIsPause.get());
    }

    protected boolean isRunning() {
        return mIsRunning.get();
    }

    @Override
    public void pauseRecorder() {
        this.mIsPause.set(true);
    }
}
