/*
 * Picks video encoder settings. calculateBitrate scales a pixel-rate estimate into the codec's
 * bitrate range and lowers it for HEVC. calculateResolution fits the screen size, aspect ratio and
 * orientation into the HEVC encoder's supported width and height ranges. It gets those ranges from
 * getEncodeRange, which creates a temporary encoder, reads its capabilities and releases it.
 * getEncodeRange returns null when that fails, and the sizes are then left unbounded.
 */
package com.huawei.game.replay.replayrecord.utils;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Range;

import com.huawei.game.replay.common.utils.LogUtils;

import java.io.IOException;

/**
 * Codec util
 */
public class CodecUtil {
    public static final String TAG = "CodecUtil";

    /**
     * Utility class, not meant to be instantiated
     */
    public CodecUtil() {
        // Any instantiation throws IllegalStateException, so the class is only used through its
        // static methods.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Calculate bit rate
     *
     * @param codecCapabilities Codec capabilities
     * @param mime Mime type
     * @param width Width of screen
     * @param height Height of screen
     * @param frameRate Refresh rate
     * @return Bit rate
     */
    public static int calculateBitrate(MediaCodecInfo.CodecCapabilities codecCapabilities,
            String mime, int width, int height, int frameRate) {
        Range<Integer> rateRange =
                codecCapabilities.getVideoCapabilities().getBitrateRange();
        // Estimate of 0.2 bits per pixel per frame, e.g. 1920 * 1080 * 60 * 0.2 = 24,883,200.
        int rate = (int) (width * height * frameRate * 0.2);
        if (rateRange != null) {
            if (rate > rateRange.getUpper()) {
                // Above the codec maximum the rate drops to three quarters of it, e.g. an upper
                // bound of 20,000,000 gives 15,000,000.
                rate = rateRange.getUpper().intValue() * 3 / 4;
            }
            if (rate < rateRange.getLower()) {
                rate = rateRange.getLower().intValue();
            }
        }
        // HEVC gets three fifths of the rate, e.g. 24,883,200 becomes 14,929,920.
        return TextUtils.equals(mime, MediaFormat.MIMETYPE_VIDEO_HEVC) ? rate * 3 / 5 : rate;
    }

    /**
     * Calculate a resolution the HEVC encoder supports, keeping the screen's
     * aspect ratio and orientation, with both sides rounded up to a multiple of 4
     *
     * @return Resolution : {width, height}
     */
    public static Point calculateResolution(int screenwidth, int screenHeight) {
        boolean portrait = false;
        int shortSide;
        int longSide;
        // A square or landscape screen is treated as landscape, so portrait stays false.
        if (screenHeight > screenwidth) {
            portrait = true;
            shortSide = screenwidth;
            longSide = screenHeight;
        } else {
            shortSide = screenHeight;
            longSide = screenwidth;
        }
        // Aspect ratio as short over long, e.g. 1080 / 2340 is about 0.4615.
        float ratio = BigDecimalUtil.div(shortSide, longSide);
        // These unbounded defaults stay in force if the encoder range or either of its sides is
        // unavailable.
        int maxHeight = Integer.MAX_VALUE;
        int minWidth = 0;
        int maxWidth = Integer.MAX_VALUE;
        int minHeight = 0;
        ReplayEncodeRange range = getEncodeRange(MediaFormat.MIMETYPE_VIDEO_HEVC);
        if (range != null) {

            if (range.getHeightRange() != null) {
                maxHeight = range.getHeightRange().getUpper();
                minHeight = range.getHeightRange().getLower();
            }

            if (range.getWidthRange() != null) {
                maxWidth = range.getWidthRange().getUpper();
                minWidth = range.getWidthRange().getLower();
            }
        }
        // The long side is always checked against the width range and the short side against the
        // height range, whatever the orientation.
        if (longSide > maxWidth) {
            longSide = maxWidth;
        }
        if (longSide < minWidth) {
            longSide = minWidth;
        }
        // Short side derived from the clamped long side, e.g. 1920 * 0.4615 truncates to 886.
        int scaledShortSide = (int) BigDecimalUtil.mul(longSide, ratio);
        // Scaled short side out of the supported height range: derive the long side from the clamped short side
        if (minHeight >= scaledShortSide || scaledShortSide >= maxHeight) {
            if (shortSide > maxHeight) {
                shortSide = maxHeight;
            }
            if (shortSide < minHeight) {
                shortSide = minHeight;
            }
            int scaledLongSide = (int) BigDecimalUtil.div(shortSide, ratio);
            // The recomputed long side is used only when it is strictly inside the width range.
            // Otherwise the earlier clamped value stays, and the aspect ratio may shift.
            if (minWidth < scaledLongSide && scaledLongSide < maxWidth) {
                longSide = scaledLongSide;
            }
            scaledShortSide = shortSide;
        }
        // Both sides are rounded up to a multiple of 4, e.g. 886 has remainder 2 and becomes 888.
        int longRemainder = longSide % 4;
        int shortRemainder = scaledShortSide % 4;
        if (longRemainder != 0) {
            longSide += 4 - longRemainder;
        }
        if (shortRemainder != 0) {
            scaledShortSide += 4 - shortRemainder;
        }
        // In portrait the short side becomes the width, so the result matches the screen's
        // orientation.
        return portrait ? new Point(scaledShortSide, longSide) : new Point(longSide, scaledShortSide);
    }

    /**
     * Get the range of specified mimeType
     *
     * @return Width and height range
     */
    public static ReplayEncodeRange getEncodeRange(String mime) {
        ReplayEncodeRange rangeOfWidthHeight = null;
        MediaCodec encoder = null;
        Range<Integer> heightSupportedRange;
        Range<Integer> widthSupportedRange;

        try {
            // Throws IOException if no encoder exists for the type. That and the other caught
            // exceptions make the method return null.
            encoder = MediaCodec.createEncoderByType(mime);
            MediaCodecInfo.CodecCapabilities capabilities = encoder.getCodecInfo()
                    .getCapabilitiesForType(mime);
            widthSupportedRange = capabilities
                    .getVideoCapabilities()
                    .getSupportedWidths();
            heightSupportedRange = capabilities
                    .getVideoCapabilities()
                    .getSupportedHeights();
            rangeOfWidthHeight = new ReplayEncodeRange();
            rangeOfWidthHeight.setHeightRange(heightSupportedRange);
            rangeOfWidthHeight.setWidthRange(widthSupportedRange);
        } catch (IOException | IllegalStateException | IllegalArgumentException | NullPointerException e) {
            LogUtils.w(TAG, "Exception happened when getEncodeRange.", e);
        } finally {
            // Releasing in finally frees the codec whether or not reading its capabilities
            // succeeded.
            if (encoder != null) {
                encoder.release();
            }
        }
        return rangeOfWidthHeight;
    }
}
