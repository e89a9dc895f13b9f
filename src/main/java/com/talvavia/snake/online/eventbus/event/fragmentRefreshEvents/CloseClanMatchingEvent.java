/*
 * Carries no data; when GroupEventLogic receives this event it hides the matching display.
 */
package com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents;

/**
 * 公会车队取消匹配
 */

public class CloseClanMatchingEvent {

    public CloseClanMatchingEvent() {
    }

}
