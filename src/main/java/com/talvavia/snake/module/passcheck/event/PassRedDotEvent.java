/*
 * EventBus message asking for a red-dot refresh of one tab.
 */
package com.talvavia.snake.module.passcheck.event;

public class PassRedDotEvent {
    public int tabIndex;

    public PassRedDotEvent(int pos) {
        tabIndex = pos;
    }
}
