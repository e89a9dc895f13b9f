/*
 * Event object that reports the outcome of a channel join; the no-argument constructor sets failed
 * to false.
 */
package com.talvavia.snake.online.eventbus.event.agora;

public class ChannelJoinSuccess {

    public boolean failed;

    public ChannelJoinSuccess() {
        failed = false;
    }

    public ChannelJoinSuccess(boolean failed) {
        this.failed = failed;
    }
}
