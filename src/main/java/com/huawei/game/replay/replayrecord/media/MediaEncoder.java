package com.huawei.game.replay.replayrecord.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.huawei.game.replay.common.utils.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Base of the replay encoders. Registers itself with the muxer; startRecord runs a drain thread
 * that moves encoded output into the muxer each time frameAvailableSoon is called. stopRecord asks
 * for the end of stream, drains the rest, releases the codec and stops the muxer track.
 * encoderStatus holds the last dequeueOutputBuffer result.
 */
public abstract class MediaEncoder implements Runnable {
    private static final String TAG = "MediaEncoder";
    protected static final int TIMEOUT_US = 10000;

    public MediaCodec mCodec;
    public final MediaMuxerWrapper mMuxer;
    public volatile int encoderStatus = MediaCodec.INFO_TRY_AGAIN_LATER;
    public volatile boolean mIsEncoding;
    public volatile boolean mRequestFinish;
    public volatile boolean mIsEOS;

    protected final Object mSync = new Object();
    private int mRequestDrain;
    private int mTrackIndex = -1;
    private boolean mMuxerStarted;
    private long prevOutputPTSUs;
    private MediaCodec.BufferInfo mBufferInfo;

    public MediaEncoder(MediaMuxerWrapper muxer) {
        if (muxer == null) {
            throw new NullPointerException("MediaMuxerWrapper is null");
        }
        mMuxer = muxer;
        muxer.addEncoder(this);
    }

    public abstract void prepare() throws IOException;

    /**
     * Tells the codec that no more input comes.
     */
    public abstract void markEndOfInputStream();

    public void startRecord() {
        synchronized (mSync) {
            if (mIsEncoding) {
                return;
            }
            mIsEncoding = true;
            mRequestFinish = false;
            mIsEOS = false;
            mBufferInfo = new MediaCodec.BufferInfo();
            new Thread(this, getClass().getSimpleName()).start();
            mSync.notifyAll();
        }
    }

    public void stopRecord() {
        synchronized (mSync) {
            if (!mIsEncoding || mRequestFinish) {
                return;
            }
            mRequestFinish = true;
            mSync.notifyAll();
        }
    }

    /**
     * Asks the drain thread to collect output; false when not encoding.
     */
    public boolean frameAvailableSoon() {
        synchronized (mSync) {
            if (!mIsEncoding || mRequestFinish) {
                return false;
            }
            mRequestDrain++;
            mSync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        boolean localRequestStop;
        boolean localRequestDrain;
        while (true) {
            synchronized (mSync) {
                localRequestStop = mRequestFinish;
                localRequestDrain = mRequestDrain > 0;
                if (localRequestDrain) {
                    mRequestDrain--;
                }
            }
            if (localRequestStop) {
                drain();
                markEndOfInputStream();
                drain();
                release();
                break;
            }
            if (localRequestDrain) {
                drain();
            } else {
                synchronized (mSync) {
                    try {
                        mSync.wait(50);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Surface input produces output without being asked, so idle rounds drain too.
                drain();
            }
        }
        synchronized (mSync) {
            mRequestFinish = true;
            mIsEncoding = false;
        }
    }

    protected void drain() {
        if (mCodec == null) {
            return;
        }
        int tryAgain = 0;
        while (mIsEncoding) {
            try {
                encoderStatus = mCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            } catch (IllegalStateException e) {
                LogUtils.e(TAG, "dequeueOutputBuffer failed", e);
                return;
            }
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (++tryAgain > (mIsEOS ? 100 : 5)) {
                    break;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (mMuxerStarted) {
                    throw new IllegalStateException("format changed twice");
                }
                MediaFormat format = mCodec.getOutputFormat();
                mTrackIndex = mMuxer.addTrack(format);
                mMuxerStarted = true;
                if (!mMuxer.start()) {
                    synchronized (mMuxer) {
                        while (!mMuxer.isStarted()) {
                            try {
                                mMuxer.wait(100);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            } else if (encoderStatus >= 0) {
                ByteBuffer encodedData = mCodec.getOutputBuffer(encoderStatus);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && encodedData != null && mMuxerStarted) {
                    tryAgain = 0;
                    mBufferInfo.presentationTimeUs = getPTSUs();
                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                    prevOutputPTSUs = mBufferInfo.presentationTimeUs;
                }
                mCodec.releaseOutputBuffer(encoderStatus, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mIsEncoding = false;
                    break;
                }
            }
        }
    }

    /**
     * Monotonic presentation time in microseconds.
     */
    protected long getPTSUs() {
        long result = System.nanoTime() / 1000L;
        if (result < prevOutputPTSUs) {
            result = prevOutputPTSUs + 1;
        }
        return result;
    }

    public void release() {
        if (mMuxerStarted) {
            mMuxerStarted = false;
            mMuxer.stop();
        }
        mBufferInfo = null;
    }
}
