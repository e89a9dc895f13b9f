/*
 * Field-less event whose arrival by type is the whole signal.
 */
package com.talvavia.snake.model.eventbus.champion;

public class ChampionEnterRaceChangeEvent {
    public ChampionEnterRaceChangeEvent() {

    }
}
