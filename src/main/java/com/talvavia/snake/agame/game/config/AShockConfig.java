/*
 * Shock radius and duration. The duration is converted once into a count by multiplying by 60 and
 * truncating, so the default 0.8 gives 48.
 */
package com.talvavia.snake.agame.game.config;

import com.google.gson.annotations.SerializedName;

public class AShockConfig {
    @SerializedName("shock_explore_max_radius")
    public double shock_explore_max_radius = 0.8; // 冲击最大半径（Fixed 1）

    @SerializedName("shock_explore_time")
    public float shock_explore_time = 0.8f; // 冲击持续时间（Fixed 0）

    /**
     * -1 means unset, so a computed 0 is cached as well.
     */
    private int shock_explore_frame_count = -1;

    public int getShockExploreFrameCount() {
        if (shock_explore_frame_count == -1) {
            shock_explore_frame_count = (int) (shock_explore_time * 60.0F);
        }
        return shock_explore_frame_count;
    }

    public AShockConfig() {
    }

    public AShockConfig(double shock_explore_max_radius, float shock_explore_time) {
        this.shock_explore_max_radius = shock_explore_max_radius;
        this.shock_explore_time = shock_explore_time;
    }
}
