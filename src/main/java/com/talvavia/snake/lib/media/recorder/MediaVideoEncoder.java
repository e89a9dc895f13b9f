/*
 * Sets up an H.264 encoder that takes its input from a Surface and links that surface to a
 * screen-capture display obtained through the muxer. setRecorderOptions copies size, density,
 * bitrate and frame rate into fields that replace the defaults, so it has to run before
 * prepareEncoder reads them. prepareEncoder then clamps those values to what the device codec
 * reports, builds the format, creates and configures the encoder, gets its input surface, starts
 * it and asks the projection to create the display. release lets the base class clean up first and
 * then frees the surface.
 */
package com.talvavia.snake.lib.media.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import com.talvavia.snake.lib.media.MediaUtil;

public class MediaVideoEncoder extends MediaEncoder
{
    // H.264 Advanced Video
    private static final String MIME_TYPE = "video/avc";
    // parameters for recording
    private static final int IFRAME_INTERVAL = 10; // 10 seconds between I-frames
    /**
     * Width is passed to the codec as given and is never clamped; height is clamped only within
     * the range the codec allows for this width.
     */
    private int width = 720;
    private int height = 1080;
    private int bitRate = 2000000;
    private int frameRate = 30;
    /**
     * Has no default here, so it stays 0 unless setRecorderOptions supplies it; it is used only
     * when the capture display is created.
     */
    private int dpi;
    // Input surface of the encoder; frames drawn into it are encoded.
    private Surface mSurface;

    public MediaVideoEncoder(final MediaMuxerWrapper muxer) {
        super(muxer);
    }

    /**
     * Pulls each value into the codec's reported range, e.g. a 2000000 bitrate against a range of
     * 64000..1500000 becomes 1500000. If the capabilities or a range are unavailable, that value
     * is left unchanged.
     */
    private void checkMediaCodecConfigure(){
        MediaCodecInfo.CodecCapabilities codecCapabilities = MediaUtil.getH264EncoderCap();
        if (codecCapabilities == null){
            return;
        }
        MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
        if (videoCapabilities == null){
            return;
        }
        Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
        if (bitrateRange != null){
            if (bitRate < bitrateRange.getLower()){
                bitRate = bitrateRange.getLower();
            }else if (bitRate > bitrateRange.getUpper()){
                bitRate = bitrateRange.getUpper();
            }
        }

        Range<Integer> frameRates = videoCapabilities.getSupportedFrameRates();
        if (frameRates != null){
            if (frameRate < frameRates.getLower()){
                frameRate = frameRates.getLower();
            }else if (frameRate > frameRates.getUpper()){
                frameRate = frameRates.getUpper();
            }
        }

        // The allowed heights depend on the chosen width, which is why width itself is taken as
        // fixed.
        Range<Integer> heights = videoCapabilities.getSupportedHeightsFor(width);
        if (heights != null){
            if (height < heights.getLower()){
                height = heights.getLower();
            }else if (height > heights.getUpper()){
                height = heights.getUpper();
            }
        }

    }

    @Override
    protected void prepareEncoder() throws Exception{
        checkMediaCodecConfigure();
        // Must come after checkMediaCodecConfigure so the format carries the clamped values, not
        // the raw options.
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // 设置颜色格式
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        // 设置比特率
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // 设置帧率
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // 设置关键帧间距
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        // 实例化编码器
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        // 设置编码器模式
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // If the first configuration cannot provide an input surface, the encoder is released and
        // rebuilt with the Surface color format, which is what Surface input expects. Any
        // exception on this second attempt propagates to the caller.
        try {
            mSurface = mEncoder.createInputSurface();
        }catch (IllegalStateException exception){
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            mEncoder.release();
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mSurface = mEncoder.createInputSurface();
        }

        // MediaCodec needs createInputSurface between configure and start, so start comes only
        // after the surface exists; the display is created afterwards so it renders into a running
        // encoder.
        mEncoder.start();
        // 开始录屏
        mMuxer.getMediaProjection().createDisplay(
                this
                , width
                , height
                , dpi
                , mSurface);
    }

    @Override
    protected void release() {
        // The base class is released before the input surface is freed.
        super.release();
        Log.d("MediaEncoder", "release video");
        if(mSurface != null){
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    protected void setRecorderOptions(RecordOptions options) {
        // Copies the options without checking them; bitrate, frame rate and height may still be
        // changed later by the clamping step in prepareEncoder.
        this.width = options.getWidth();
        this.height = options.getHeight();
        this.dpi = options.getDpi();
        this.bitRate = options.getBitRate();
        this.frameRate = options.getFrameRate();
    }

    @Override
    protected void encoderMedia() {
        // Adds nothing; all encoding work happens in the base class.
        super.encoderMedia();
    }
}
