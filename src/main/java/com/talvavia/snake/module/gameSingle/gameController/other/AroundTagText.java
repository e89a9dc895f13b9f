package com.talvavia.snake.module.gameSingle.gameController.other;

/**
 * Helpers for the AroundTag sides: wrap a stepped side back into 0..3, and name a side for debug text.
 */
public class AroundTagText {

    /** -1 becomes Bottom (3) and 4 becomes Left (0): the sides form a ring. */
    public static int normalizeAroundTag(int tag) {
        return ((tag % 4) + 4) % 4;
    }

    public static String getText(int tag) {
        switch (tag) {
            case AroundTag.Left:
                return "左";
            case AroundTag.Top:
                return "上";
            case AroundTag.Right:
                return "右";
            case AroundTag.Bottom:
                return "下";
            default:
                return "无";
        }
    }
}
