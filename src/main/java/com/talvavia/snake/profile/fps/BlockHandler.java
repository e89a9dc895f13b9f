/*
 * Defines a three-second block-duration threshold as a public constant, with a notification method
 * taking a duration and message.
 */
package com.talvavia.snake.profile.fps;

/**
 * <p>
 * 用于卡顿
 * <p>
 * 暂未启动
 */
public class BlockHandler {

    // 卡顿记录时长阈值
    public static final long blockThresholdMs = 3 * 1000;
    private boolean isRecord;

    public void notifyBlockEvent(long blockDurationMs, String message) {
    }
}
