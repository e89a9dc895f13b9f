/*
 * Two-state event whose flag is fixed when it is built: createProcessingEvent yields true and
 * createStopEvent yields false. There is no setter, so receivers can only read the flag.
 */
package com.talvavia.snake.module.hatchegg.event;

public class HatchEggCountdownEvent {

    private boolean isProcessing;

    public HatchEggCountdownEvent(boolean isProcessing) {
        this.isProcessing = isProcessing;
    }

    public static HatchEggCountdownEvent createProcessingEvent() {
        return new HatchEggCountdownEvent(true);
    }

    public static HatchEggCountdownEvent createStopEvent() {
        return new HatchEggCountdownEvent(false);
    }

    public boolean isProcessing() {
        return isProcessing;
    }
}
