/*
 * Wraps a single show-or-hide flag passed in through the constructor.
 */
package com.talvavia.snake.model.eventbus;

public class ConsumeScrollUpdateEvent {
    public boolean mShow;//显隐消费滚动条

    public ConsumeScrollUpdateEvent(boolean b) {
        this.mShow = b;
    }
}
