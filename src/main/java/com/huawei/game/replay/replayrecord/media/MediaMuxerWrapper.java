/*
 * Wraps an Android MediaMuxer writing MPEG-4 and coordinates at most one video and one audio
 * encoder. Registered encoders set the encoder count; each encoder adds its track and calls start,
 * and the muxer starts only when the number of start calls reaches that count. stop counts down
 * the same way, then stops and releases the muxer and reports the outcome through the process
 * callback. Samples go either to the ring buffer service, when one was given, or straight to the
 * muxer. On the direct path, a per-track timer asks the callback to stop once maxDuration is
 * reached. Synchronized methods guard the counters and the muxer.
 */
package com.huawei.game.replay.replayrecord.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.replayrecord.callback.MediaMuxerClipCallback;
import com.huawei.game.replay.replayrecord.callback.MediaMuxerProcessCallback;
import com.huawei.game.replay.replayrecord.service.RingBufferService;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Class MediaMuxerWrapper.
 *
 **/
public class MediaMuxerWrapper {
    public static final String TAG = MediaMuxerWrapper.class.getSimpleName();

    /**
     * Multiply seconds by this to get microseconds, the unit of presentationTimeUs, so 30 s
     * becomes 30,000,000.
     */
    public static final long SEC_TO_MICRO = 1000000L;

    public MediaMuxer mMediaMuxer; // API >= 18

    /**
     * Starts true and becomes false once the duration limit fires. That halts further duration
     * checks and makes stop() report REACH_MAX_DURATION instead of SUCCESS.
     */
    public volatile boolean isManualStop = true;

    /**
     * mEncoderCount is the number of encoders added (0 to 2); mStartedCount is start() calls minus
     * stop() calls.
     */
    public int mEncoderCount, mStartedCount;

    public boolean mIsStarted;

    public MediaEncoder mVideoEncoder, mAudioEncoder;

    /**
     * Track index to format, handed to the ring buffer when it is initialised.
     */
    public Map<Integer, MediaFormat> mediaFormatMap = new HashMap<>();

    /**
     * Limit in microseconds, set only by the path-and-duration constructor; the ring-buffer
     * constructor leaves it at 0.
     */
    public long maxDuration;

    /**
     * First presentation timestamp seen for each track index.
     */
    public Map<Integer, Long> startRecordTimeMap = new HashMap<>();

    /**
     * The record output callback, when the app is set to stop manually, it needs to be invoked.
     */
    public MediaMuxerProcessCallback mediaMuxerProcessCallback = null;

    /**
     * Used to receive the output callback when clip is invoked
     */
    public MediaMuxerClipCallback clipCallback = null;

    /**
     * When non-null, samples are diverted here instead of being written to the muxer.
     */
    public RingBufferService ringBufferService;

    /**
     * Constructor
     *
     * @param outputPath Encoder output path
     * @throws IOException Of : if prepared needed file path prepare fails
     */
    public MediaMuxerWrapper(String outputPath, int maxDuration) throws IOException {
        // if you record audio only, ".m4a" is also OK.
        mMediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mEncoderCount = 0;
        mStartedCount = 0;
        mIsStarted = false;
        // A limit of 60 seconds becomes 60,000,000 µs; the int is promoted to long, so the product
        // cannot overflow int.
        this.maxDuration = maxDuration * SEC_TO_MICRO;
    }

    public MediaMuxerWrapper(String outputPath, RingBufferService ringBufferService) throws IOException {
        // if you record audio only, ".m4a" is also OK.
        mMediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mEncoderCount = 0;
        mStartedCount = 0;
        mIsStarted = false;
        this.ringBufferService = ringBufferService;
    }

    /**
     * The first sample of a track only stores its timestamp. With a start of 1,000,000 and a limit
     * of 10,000,000, a sample at 11,000,000 triggers onStop. isManualStop then turns false, so
     * writeSampleData stops calling here and onStop fires once.
     */
    private void checkNeedCallbackToStop(int trackIndex, long presentationTimeUs) {
        Long startRecordTime = startRecordTimeMap.get(trackIndex);
        if (startRecordTime == null) {
            startRecordTimeMap.put(trackIndex, presentationTimeUs);
        } else if (presentationTimeUs - startRecordTime >= this.maxDuration) {
            this.isManualStop = false;
            mediaMuxerProcessCallback.onStop();
        }
    }

    /**
     * Accepts one encoder of each type; a duplicate or another type throws. The count is rebuilt
     * from the two fields, so it always matches the encoders held.
     */
    public void addEncoder(MediaEncoder encoder) {
        if (encoder instanceof MediaVideoEncoder) {
            if (mVideoEncoder != null) {
                throw new IllegalArgumentException("Already added video encoder.");
            }
            mVideoEncoder = encoder;
        } else if (encoder instanceof MediaAudioEncoder) {
            if (mAudioEncoder != null) {
                throw new IllegalArgumentException("Already added audio encoder.");
            }
            mAudioEncoder = encoder;
        } else {
            throw new IllegalArgumentException("encoder not supported");
        }
        int trackNum = 0;
        trackNum += mVideoEncoder != null ? 1 : 0;
        trackNum += mAudioEncoder != null ? 1 : 0;
        mEncoderCount = trackNum;
    }

    /**
     * Must run before the muxer starts; the muxer's track index is returned and kept with its
     * format.
     */
    public synchronized int addTrack(final MediaFormat format) {
        if (mIsStarted) {
            throw new IllegalStateException("muxer already started");
        }
        final int trackIx = mMediaMuxer.addTrack(format);
        LogUtils.i(TAG, "addTrack:trackNum=" + mEncoderCount + ",trackIx=" + trackIx
                + ",format=" + format);
        mediaFormatMap.put(trackIx, format);
        return trackIx;
    }

    /**
     * Does nothing unless a ring buffer service was supplied.
     */
    public void clip(String filePath, String outputPath, int duration) {
        if (ringBufferService != null) {
            ringBufferService.clip(filePath, outputPath, duration);
        }
    }

    public void prepare() throws IOException {
        if (mVideoEncoder != null) {
            mVideoEncoder.prepare();
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.prepare();
        }
    }

    public synchronized void recordError(String msg) {
        if (mediaMuxerProcessCallback != null) {
            mediaMuxerProcessCallback.onError(msg);
        }
    }

    /**
     * Each encoder calls this once. With two encoders, the first call returns false and the second
     * starts the muxer and returns true. notifyAll wakes threads waiting on this object's monitor.
     */
    public synchronized boolean start() {
        LogUtils.i(TAG, "start:");
        mStartedCount++;
        if ((mEncoderCount > 0) && (mStartedCount == mEncoderCount)) {
            mMediaMuxer.start();
            mIsStarted = true;
            notifyAll();
            LogUtils.i(TAG, "MediaMuxer started:");
        }
        return mIsStarted;
    }

    public void startRecording() {
        if (mVideoEncoder != null) {
            mVideoEncoder.startRecord();
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.startRecord();
        }
    }

    /**
     * The muxer is stopped and released once the count falls to zero or below. The finally block
     * releases it even when stop throws.
     */
    public synchronized void stop() {
        LogUtils.i(TAG, "stop:mStartedCount=" + mStartedCount);
        mStartedCount--;
        if ((mEncoderCount > 0) && (mStartedCount <= 0)) {
            // After the first full stop the muxer is null, so a later call skips the teardown.
            if (mMediaMuxer != null) {
                String stopError = null;
                try {
                    mMediaMuxer.stop();
                } catch (IllegalStateException e) {
                    stopError = e.toString();
                    LogUtils.e(TAG, stopError);
                } finally {
                    mMediaMuxer.release();
                }

                mMediaMuxer = null;
                if (mediaMuxerProcessCallback != null) {
                    if (stopError != null) {
                        // A failed stop is reported as INNER_ERR whatever the stop reason was.
                        mediaMuxerProcessCallback.onFinished(ReplayErrorCode.INNER_ERR.getCode());
                    } else {
                        mediaMuxerProcessCallback.onFinished(this.isManualStop ?
                                ReplayErrorCode.SUCCESS.getCode() : ReplayErrorCode.REACH_MAX_DURATION.getCode());
                    }
                    // Both callbacks are cleared so the outcome is reported only once.
                    mediaMuxerProcessCallback = null;
                }
                clipCallback = null;
            }
            mIsStarted = false;
            LogUtils.i(TAG, "MediaMuxer stopped:");
        }
    }

    /**
     * Stops each encoder and drops its reference, then empties the ring buffer.
     */
    public void stopRecording() {
        if (mVideoEncoder != null) {
            mVideoEncoder.stopRecord();
        }
        mVideoEncoder = null;
        if (mAudioEncoder != null) {
            mAudioEncoder.stopRecord();
        }
        mAudioEncoder = null;
        if (ringBufferService != null) {
            ringBufferService.clear();
        }
    }

    /**
     * Samples are dropped unless at least one encoder has started.
     */
    public synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuffer,
            final MediaCodec.BufferInfo bufferInfo) {
        if (mStartedCount > 0) {
            if (ringBufferService != null) {
                if (!ringBufferService.isInit()) {
                    // Initialised lazily on the first sample with the formats added by then.
                    ringBufferService.init(2000, clipCallback, mediaFormatMap);
                }
                ringBufferService.append(byteBuffer, bufferInfo, trackIndex);
            } else {
                // The duration check runs only on the direct path, while no limit has fired and a
                // callback is set.
                if (this.isManualStop && mediaMuxerProcessCallback != null) {
                    checkNeedCallbackToStop(trackIndex, bufferInfo.presentationTimeUs);
                }
                mMediaMuxer.writeSampleData(trackIndex, byteBuffer, bufferInfo);
            }
        }
    }

    public synchronized boolean isStarted() {
        return mIsStarted;
    }

    public void setMediaMuxerClipCallback(MediaMuxerClipCallback clipCallback) {
        this.clipCallback = clipCallback;
    }

    public void setMediaMuxerProcessCallback(MediaMuxerProcessCallback mediaMuxerProcessCallback) {
        this.mediaMuxerProcessCallback = mediaMuxerProcessCallback;
    }
}
