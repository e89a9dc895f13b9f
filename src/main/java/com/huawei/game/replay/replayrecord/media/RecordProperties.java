/*
 * Holds capture settings in final fields: frame rate, bit rate, screen size in pixels and dpi.
 */
package com.huawei.game.replay.replayrecord.media;

import android.graphics.Point;

/**
 * Class RecordProperties
 *
 **/

public class RecordProperties {
    public final int frameRate;

    public final int bitRate;

    /**
     * The video encoder reads x as width and y as height.
     */
    public final Point screenSize;

    public final int dpi;

    public RecordProperties(int frameRate, int bitRate, Point screenSize, int dpi) {
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        this.screenSize = screenSize;
        this.dpi = dpi;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getDpi() {
        return dpi;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public Point getScreenSize() {
        return screenSize;
    }
}
