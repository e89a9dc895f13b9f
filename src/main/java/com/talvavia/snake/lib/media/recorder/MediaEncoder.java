/*
 * Base for the codec-backed encoders: it holds the MediaCodec, the muxer wrapper and the track
 * index, and moves data through the codec. encode queues raw input. encoderMedia, called from the
 * wrapper's loop, drains one output buffer per call. The first format change registers a track and
 * asks the wrapper to start the muxer, and later buffers are written only once the muxer has
 * started. Subclasses create and start mEncoder in prepareEncoder before any draining.
 */
package com.talvavia.snake.lib.media.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.talvavia.snake.storage.PrefUtil;

import java.nio.ByteBuffer;

public abstract class MediaEncoder {
    protected static final String TAG = "MediaEncoder";
    protected static final int TIMEOUT_US = 10000;

    protected MediaCodec mEncoder;
    /**
     * Stays -1 until the output format arrives and the wrapper returns a track.
     */
    protected int mTrackIndex = -1;

    public final MediaMuxerWrapper mMuxer;

    private MediaCodec.BufferInfo mBufferInfo;

    public MediaEncoder(final MediaMuxerWrapper muxer) {
        this.mMuxer = muxer;
        mBufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Waits up to 10 ms for an input buffer; if none is free it sleeps 10 ms and returns, and this
     * call's data is not queued. A null buffer or a non-positive length queues an empty input with
     * the given timestamp.
     */
    public void encode(ByteBuffer buffer, int len, long pts) {
        int inputBufferIndex = mEncoder.dequeueInputBuffer(TIMEOUT_US);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = mEncoder.getInputBuffer(inputBufferIndex);
            inputBuffer.clear();
            if (buffer != null && len > 0) {
                inputBuffer.put(buffer);
                mEncoder.queueInputBuffer(inputBufferIndex, 0, len, pts, 0);
            } else {
                mEncoder.queueInputBuffer(inputBufferIndex, 0, 0, pts, 0);
            }
        } else if (inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // wait for MediaCodec encoder is ready to encode
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    private void encodeToTrack(int outputBufferIndex) {
        ByteBuffer outputBuffer = mEncoder.getOutputBuffer(outputBufferIndex);
        // Codec-config output is treated as empty, so it is never written as a sample; the muxer
        // gets that data from the format passed to addTrack.
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            mBufferInfo.size = 0;
        }
        if (mBufferInfo.size == 0) {
            outputBuffer = null;
        }

        if (outputBuffer != null) {
            outputBuffer.position(mBufferInfo.offset);
            outputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
            // The sample is stamped with the wrapper's current mark instead of the codec's
            // timestamp, so audio and video share one pause-adjusted clock.
            mBufferInfo.presentationTimeUs = mMuxer.getMarkPTSUs();
            mMuxer.writeSampleData(mTrackIndex, outputBuffer, mBufferInfo);
        }
    }

    protected void encoderMedia() {
        if (mMuxer == null) {
            Log.d(TAG, "MediaMuxerWrapper is null");
            return;
        }
        int outputBufferIndex;
        try {
            // The exception is rethrown after the preference write, so the wrapper's run loop
            // still ends.
            outputBufferIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
        } catch (Throwable e) {
            PrefUtil.getKVStore().put("MEDIA_ENCODER_CAMCORDER_PROFILE", 4, Integer.class);
            throw e;
        }
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // A second format change after the muxer has started is rejected, since tracks cannot
            // be added then.
            if (mMuxer.isMuxerStarted()) {
                throw new IllegalStateException("output format already changed!");
            }
            MediaFormat format = mEncoder.getOutputFormat();
            mTrackIndex = mMuxer.addTrack(format);
            mMuxer.reqMuxerStart();
        } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            try {
                // wait 10msec
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // ignore
            }
        } else if (outputBufferIndex >= 0) {
            // encode to muxer and write
            if (mMuxer.isMuxerStarted()) {
                // Output that arrives before every encoder has reported its format is released
                // without being written.
                encodeToTrack(outputBufferIndex);
            }
            mEncoder.releaseOutputBuffer(outputBufferIndex, false);
        }
    }

    protected abstract void prepareEncoder() throws Exception;

    protected abstract void setRecorderOptions(RecordOptions options);

    protected void release() {
        // The null check and reset make a second release do nothing.
        if (mEncoder != null) {
            mEncoder.flush();
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
    }
}
