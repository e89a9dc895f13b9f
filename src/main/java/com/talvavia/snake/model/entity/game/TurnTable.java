/*
 * Mutable holder for two counters, free_times and ad_times, exposed only through getters and
 * setters with no checks on the values.
 */
package com.talvavia.snake.model.entity.game;

public class TurnTable {
    private int free_times;
    private int ad_times;

    public int getAd_times() {
        return ad_times;
    }

    public int getFree_times() {
        return free_times;
    }

    public void setAd_times(int ad_times) {
        this.ad_times = ad_times;
    }

    public void setFree_times(int free_times) {
        this.free_times = free_times;
    }
}
