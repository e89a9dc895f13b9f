/*
 * Describes one video decoder's capability limits as integer ranges (height, width, frame rate,
 * bit rate, and the supportedWFor1500 and supportedHFor1500 pair), plus the color format ids it
 * accepts. The no-argument constructor sets every range to [0, 0] and the color list to empty, so
 * toString and get1500Limit work on a fresh instance.
 */
package com.talvavia.snake.lib.media.bean;

import android.util.Range;

import java.io.Serializable;
import java.util.Arrays;

public class SupportedMpegDecoderInfo implements Serializable {
    public String decoderName = "";
    public Range<Integer> heightRange;
    public Range<Integer> widthRange;
    public Range<Integer> frameRange;
    public Range<Integer> bitrateRange;
    public Range<Integer> supportedWFor1500;
    public Range<Integer> supportedHFor1500;
    public int[] supportedColorFormat;

    public SupportedMpegDecoderInfo() {
        heightRange = new Range<>(0, 0);
        widthRange = new Range<>(0, 0);
        frameRange = new Range<>(0, 0);
        bitrateRange = new Range<>(0, 0);
        supportedWFor1500 = new Range<>(0, 0);
        supportedHFor1500 = new Range<>(0, 0);
        supportedColorFormat = new int[0];
    }

    @Override
    public String toString() {
        return "Decoder: " + decoderName +
                " H-range:" + heightRange.toString() +
                " W-range:" + widthRange.toString() +
                " fps:" + frameRange.toString() +
                " w1500: " + supportedWFor1500.toString() +
                " h1500: " + supportedHFor1500.toString() +
                " colorFormat:" + Arrays.toString(supportedColorFormat) +
                " bitRate:" + bitrateRange.toString() +
                " || ";
    }

    /**
     * Only the upper bound of supportedHFor1500 is returned; on a fresh instance this is 0.
     */
    public int get1500Limit() {
        return supportedHFor1500.getUpper();
    }
}
