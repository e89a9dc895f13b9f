/*
 * Captures the screen into H.264 ("video/avc") by mirroring a MediaProjection virtual display onto
 * the codec's input surface. prepare creates, configures and starts the codec and its surface.
 * startRecord then launches a ScreenThread that creates the display on that surface and loops,
 * calling frameAvailableSoon on inherited encoder state, then releases the display when the loop
 * ends. markEndOfInputStream ends input, and release tears down the handler thread, codec and
 * surface.
 */
package com.huawei.game.replay.replayrecord.media;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.replayrecord.utils.CodecUtil;

import java.io.IOException;

public class MediaVideoEncoder extends MediaEncoder {
    public static final String TAG = MediaVideoEncoder.class.getSimpleName();

    public static final String MIME_TYPE = "video/avc";

    public final int mWidth;
    public final int mHeight;
    public final int mDpi;
    public final int frameRate;
    /**
     * Runs on a HandlerThread started in the constructor; it delivers the virtual display
     * callbacks, and release quits its looper.
     */
    public Handler mHandler;
    public VirtualDisplay mVirtualDisplay;
    public MediaProjection mMediaProjection;
    public Surface mSurface; // API >=18
    public VirtualDisplay.Callback mVirtualDisplayCallback;

    /**
     * Set by startRecord; a non-null value keeps a second thread from starting.
     */
    public ScreenThread screenVideoRecord;

    /**
     * Constructor
     *
     * @param muxer    MediaMuxerWrapper
     * @param callback callback of the virtual display
     */
    public MediaVideoEncoder(MediaMuxerWrapper muxer, RecordProperties recordProperties,
                             MediaProjection mediaProjection, VirtualDisplay.Callback callback) {
        super(muxer);
        mWidth = recordProperties.getScreenSize().x;
        mHeight = recordProperties.getScreenSize().y;
        mDpi = recordProperties.getDpi();
        frameRate = recordProperties.getFrameRate();
        mMediaProjection = mediaProjection;
        mVirtualDisplayCallback = callback;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public class ScreenThread extends Thread {
        private ScreenThread() {}

        @Override
        public void run() {
            // mSurface comes from prepare, so prepare must run before startRecord.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG + "-display",
                    mWidth, mHeight, mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mSurface, mVirtualDisplayCallback, mHandler);
            LogUtils.d(TAG, "created virtual display: " + mVirtualDisplay);
            recordVirtualDisplay();
        }

        /**
         * When no buffer is available yet, waits 50 ms before checking again.
         */
        private void recordVirtualDisplay() {
            // A try-again-later status waits 50 ms; a non-negative status calls
            // frameAvailableSoon; any other value loops straight back.
            while (mIsEncoding && !mRequestFinish && !mIsEOS) {
                LogUtils.d(TAG, "dequeue output buffer index=" + encoderStatus);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    LogUtils.d(TAG, "retrieving buffers time out!");
                    synchronized (this) {
                        try {
                            wait(50L);
                        } catch (InterruptedException e) {
                            LogUtils.i(TAG, e.getMessage());
                            // Restores the interrupt flag so the interruption stays visible to
                            // later code.
                            Thread.currentThread().interrupt();
                        }
                    }
                } else if (encoderStatus >= 0) {
                    frameAvailableSoon();
                }
            }
            // The display is released when the loop exits, on this thread.
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
        }
    }

    /**
     * Signals the end of the input stream to the encoder.
     */
    @Override
    public void markEndOfInputStream() {
        LogUtils.d(TAG, "sending EOS to encoder");
        // With surface input, end of stream is signalled on the codec rather than by a queued
        // buffer flag. Setting mIsEOS also ends the capture loop.
        mCodec.signalEndOfInputStream();
        mIsEOS = true;
    }

    /**
     * Through the creation of surface to configure the encoder parameters.
     */
    @Override
    public void prepare() throws IOException {
        mCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        // The bitrate is derived from the codec's capabilities, size and frame rate, not from
        // RecordProperties' bit rate.
        int bitRate =
                CodecUtil.calculateBitrate(mCodec.getCodecInfo().getCapabilitiesForType(MIME_TYPE),
                        MIME_TYPE, mWidth, mHeight, frameRate);
        // The height is rounded down to even, so 1081 becomes 1080; the width is left as given.
        final MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight / 2 * 2);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // A key frame every 2 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        LogUtils.d(TAG, "created video format: " + format);
        mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // Android requires the input surface to be created after configure and before start.
        mSurface = mCodec.createInputSurface();
        LogUtils.d(TAG, "created input surface: " + mSurface);
        mCodec.start();
    }

    @Override
    public void release() {
        mVirtualDisplayCallback = null;
        screenVideoRecord = null;
        // quitSafely lets messages already due finish before the looper stops.
        mHandler.getLooper().quitSafely();
        mHandler = null;
        mCodec.release();
        mCodec = null;
        mSurface.release();
        mSurface = null;
        super.release();
    }

    @Override
    public void startRecord() {
        super.startRecord();
        if (screenVideoRecord == null) {
            screenVideoRecord = new ScreenThread();
            screenVideoRecord.start();
        }
    }
}
