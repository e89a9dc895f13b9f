/*
 * Event that holds a free-text reason string, stored exactly as given, null included.
 */
package com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents;

public class ExitGameEvent {

    public String reason;

    public ExitGameEvent(String reason) {
        this.reason = reason;
    }
}
