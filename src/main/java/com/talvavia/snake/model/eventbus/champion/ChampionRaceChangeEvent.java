/*
 * Has no fields, so posting an instance is the only information it gives.
 */
package com.talvavia.snake.model.eventbus.champion;

public class ChampionRaceChangeEvent {
    public ChampionRaceChangeEvent() {
    }
}
