package com.huawei.game.replay.replayrecord.utils;

import android.util.Range;

/**
 * This class is used as encapsulation for width range and height range
 */
public class ReplayEncodeRange {
    public Range<Integer> heightRange;

    public Range<Integer> widthRange;

    /**
     * This is default constructor
     */
    public ReplayEncodeRange() {
    }

    /**
     * Either range may be null; calculateResolution then treats that side as unbounded.
     */
    public Range<Integer> getHeightRange() {
        return heightRange;
    }

    public Range<Integer> getWidthRange() {
        return widthRange;
    }

    public void setHeightRange(Range<Integer> heightRange) {
        this.heightRange = heightRange;
    }

    public void setWidthRange(Range<Integer> widthRange) {
        this.widthRange = widthRange;
    }
}
