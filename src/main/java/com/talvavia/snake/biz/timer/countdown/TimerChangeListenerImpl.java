/*
 * Implements every countdown callback as an empty method, so subclasses can override only the
 * events they need.
 */
package com.talvavia.snake.biz.timer.countdown;

public class TimerChangeListenerImpl implements OnTimeChangeListener {

    @Override
    public void onTimeStart() {

    }

    @Override
    public void onTimeChanged(long second) {

    }

    @Override
    public void onTimeOver() {

    }
}
