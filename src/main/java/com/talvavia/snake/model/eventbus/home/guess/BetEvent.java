/*
 * Carries one int remainBetCoin, set by the constructor with no range check.
 */
package com.talvavia.snake.model.eventbus.home.guess;

public class BetEvent {
    public int remainBetCoin;

    public BetEvent(int remainBetCoin) {
        this.remainBetCoin = remainBetCoin;
    }
}
