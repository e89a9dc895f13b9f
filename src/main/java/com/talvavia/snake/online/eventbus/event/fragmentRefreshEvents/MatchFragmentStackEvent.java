/*
 * Immutable event with one flag, isResumeTop, fixed at construction and read through its getter,
 * since there is no setter.
 */
package com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents;

public class MatchFragmentStackEvent {

    private final boolean isResumeTop;

    public MatchFragmentStackEvent(boolean isResumeTop) {
        this.isResumeTop = isResumeTop;
    }

    public boolean isResumeTop() {
        return isResumeTop;
    }
}
