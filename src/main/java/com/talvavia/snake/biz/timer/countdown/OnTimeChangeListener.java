/*
 * Callbacks a countdown makes at start, on each remaining-second tick, and when it ends.
 */
package com.talvavia.snake.biz.timer.countdown;

public interface OnTimeChangeListener {
    void onTimeStart();
    void onTimeChanged(long second);
    void onTimeOver();
}
