/*
 * Carries one String desc, stored as passed, null included.
 */
package com.talvavia.snake.model.eventbus.home.guess;

public class BetRateUpdateEvent {
    public String desc;

    public BetRateUpdateEvent(String desc) {
        this.desc = desc;
    }
}
