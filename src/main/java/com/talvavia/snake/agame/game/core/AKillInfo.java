/*
 * Holds kill-effect values (radius, score and count) plus an id starting at zero.
 */
package com.talvavia.snake.agame.game.core;

public class AKillInfo {
    public double kill_effect_radius;
    private double kill_effect_radius_default;
    public double kill_effect_score;
    public int kill_effect_count;

    public int kill_effect_id = 0;
}
