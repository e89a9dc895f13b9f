/*
 * Holds one team AI level's Gson-bound tuning: distance factors, a view angle and movement rates,
 * most with a separate attack_* variant, plus weighted attack durations. Each accessor that takes
 * is_attacking returns the attack_* value when the flag is true and the plain field otherwise, so
 * callers switch mode with one flag. getWeight sums attack_weights, and getAttackTime maps a
 * number in that range to an attack_times entry by cumulative weight.
 */
package com.talvavia.snake.module.game.snake.team;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 战队AI配置
 */
public class TeamAiLevelConfig {
    @SerializedName("level")
    public int level;

    @SerializedName("border_dis_factor")
    public float wall = 2f; // 距离边界

    @SerializedName("snake_dis_factor")
    public float snake = 2f; // 距离其他蛇

    @SerializedName("wreck_dis_factor")
    public float wreck = 2f; // 距离残骸

    /**
     * Stored in radians. The 45-degree default is about 0.785, and getHalfVisualAngle returns
     * about 0.393.
     */
    @SerializedName("ai_snake_view_angle")
    public float visualAngle = (float) Math.toRadians(45f); // ai蛇的视野角度

    @SerializedName("floater_dis_factor")
    public float floater = 2f; // 距离浮游物

    @SerializedName("props_dis_factor")
    public float props = 2f; // 距离道具

    @SerializedName("attack_border_dis_factor")
    public float attack_border_dis_factor = 2f; // 距离边界

    @SerializedName("attack_snake_dis_factor")
    public float attack_snake_dis_factor = 2f; // 距离其他蛇

    @SerializedName("attack_wreck_dis_factor")
    public float attack_wreck_dis_factor = 2f; // 距离残骸

    @SerializedName("attack_ai_snake_view_angle")
    public float attack_ai_snake_view_angle = (float) Math.toRadians(45f); // ai蛇的视野角度

    @SerializedName("attack_floater_dis_factor")
    public float attack_floater_dis_factor = 2f; // 距离浮游物

    @SerializedName("attack_props_dis_factor")
    public float attack_props_dis_factor = 2f; // 距离道具

    @SerializedName("attack_circle_dis_factor")
    public float attack_circle_dis_factor = 0f; // 绕圈攻击

    @SerializedName("attack_rate")
    public float attack_rate = 0f;

    @SerializedName("attack_times")
    public List<Integer> attack_times = new ArrayList<>();

    @SerializedName("attack_weights")
    public List<Integer> attack_weights = new ArrayList<>();

    @SerializedName("speedup_rate")
    public float speedup_rate;

    @SerializedName("speedup_time")
    public int speedup_time;

    @SerializedName("change_direction_rate")
    public float change_direction_rate = 0.01f;

    @SerializedName("delay_direction_rate")
    public float delay_direction_rate = 1f;

    /**
     * Cache for getWeight; 0 means the sum has not been taken yet.
     */
    private int weight = 0;

    /**
     * Gson uses this constructor, so the initializer defaults hold for keys missing from the JSON.
     */
    public TeamAiLevelConfig() {

    }

    public TeamAiLevelConfig(int level) {
        this.level = level;
    }

    /**
     * Walks attack_times while adding up the matching weights, and returns the first time whose
     * running total exceeds per. With times [3, 5] and weights [30, 70], per 0..29 gives 3, per
     * 30..99 gives 5, and per 100 or more gives 0. When both lists have the same length, any per
     * in 0..getWeight()-1 hits an entry.
     */
    public int getAttackTime(int per) {
        if (attack_times == null || attack_times.size() <= 0) return 0;
        int current = 0;
        int time = 0;
        for (int index = 0; index < attack_times.size(); index++) {
            time = attack_times.get(index);
            // A time with no matching weight adds nothing, so for a non-negative per it can never
            // be chosen.
            current += index < attack_weights.size() ? attack_weights.get(index) : 0;
            if (per < current) {
                return time;
            }
        }
        return 0;
    }

    public int getWeight() {
        // The sum is computed once and then cached. While the sum is 0 or below, every call
        // computes it again, and edits to attack_weights made after a positive sum are not seen.
        if (weight <= 0 && attack_weights != null && attack_weights.size() > 0) {
            for (int i = 0; i < attack_weights.size(); i++) {
                weight += attack_weights.get(i);
            }
        }
        return weight;
    }


    public float getWall(boolean is_attacking) {
        return is_attacking ? attack_border_dis_factor : wall;
    }

    public float getSnake(boolean is_attacking) {
        return is_attacking ? attack_snake_dis_factor : snake;
    }

    public float getWreck(boolean is_attacking) {
        return is_attacking ? attack_wreck_dis_factor : wreck;
    }

    public float getHalfVisualAngle(boolean is_attacking) {
        return is_attacking ? attack_ai_snake_view_angle / 2f : visualAngle / 2f;
    }

    public float getFloater(boolean is_attacking) {
        return is_attacking ? attack_floater_dis_factor : floater;
    }

    public float getProps(boolean is_attacking) {
        return is_attacking ? attack_props_dis_factor : props;
    }
}
