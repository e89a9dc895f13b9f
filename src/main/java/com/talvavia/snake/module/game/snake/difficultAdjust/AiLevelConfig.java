/*
 * Describes how one AI level behaves, as read by Gson from the annotated keys. Each distance
 * factor and view angle comes in two sets: a normal set and an attack set. The getX(boolean
 * attack) accessors pick between them. attack_times is a weighted table: getWeight sums its
 * weights, and getAttackTime maps a draw in that range to a duration. The wreck rate accessors
 * treat zero or negative values as 1.
 */
package com.talvavia.snake.module.game.snake.difficultAdjust;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * AI等级配置
 */

public class AiLevelConfig {
    @SerializedName("level" )
    public int level;

    @SerializedName("speedup_rate" )
    public float speedup_rate;

    @SerializedName("speedup_time" )
    public int speedup_time;


    /*******************************************观察距离 **************************************/

    @SerializedName("border_dis_factor" )
    public float wall = 2;


    /**
     * These observation factors are returned by the getX(false) accessors. The attack_* fields
     * further down are returned by getX(true).
     */
    @SerializedName("snake_dis_factor" )
    public float snake = 2;


    @SerializedName("wreck_dis_factor" )
    public float wreck = 2;

    /**
     * The value is stored in radians; the default is 45 degrees, about 0.785. getHalfVisualAngle
     * divides it by 2, so the default half-angle is about 0.393 radians.
     */
    @SerializedName("ai_snake_view_angle" )
    public float visualAngle = (float) Math.toRadians(45);

    @SerializedName("floater_dis_factor" )
    public float floater = 2;


    /*******************************************攻击距离 **************************************/
    @SerializedName("attack_border_dis_factor" )
    public float attack_border_dis_factor = 2;


    /**
     * This attack set mirrors the observation factors above. attack_ai_snake_view_angle is also in
     * radians and is halved by getHalfVisualAngle(true).
     */
    @SerializedName("attack_snake_dis_factor" )
    public float attack_snake_dis_factor = 2;


    @SerializedName("attack_wreck_dis_factor" )
    public float attack_wreck_dis_factor = 2;

    @SerializedName("attack_ai_snake_view_angle" )
    public float attack_ai_snake_view_angle = (float) Math.toRadians(45);

    @SerializedName("attack_floater_dis_factor" )
    public float attack_floater_dis_factor = 2;


    @SerializedName("attack_circle_dis_factor" )
    public float attack_circle_dis_factor = 0;


    @SerializedName("attack_rate" )
    public float attack_rate = 0f;                           //攻击长度触发机率

    /**
     * getAttackTime and getWeight read this as a weighted table. The entries are scanned in list
     * order, so the order decides which time owns each slice of the weight range.
     */
    @SerializedName("attack_times" )
    public ArrayList<AttackTime> attack_times = new ArrayList<>();


    @SerializedName("change_direction_rate" )
    public float change_direction_rate = .01f;

    @SerializedName("delay_direction_rate" )
    public float delay_direction_rate = 1f;

    @SerializedName("attacking_score" )
    public float attacking_score = 0f;

    @SerializedName("around_rate" )
    public float around_rate = 0f;

    @SerializedName("around_body_node_cond" )
    public float around_body_node_cond = 0f;

    @SerializedName("around_dis_factor_cond" )
    public float around_dis_factor_cond = 0f;

    @SerializedName("around_rect_margin_factor" )
    public float around_rect_margin_factor = 0f;

    @SerializedName("around_duration" )
    public int around_duration = 0;

    @SerializedName("around_success_factor" )
    public float around_success_factor = 0f;

    //攻击普通残骸占到AI视野内的范围
    @SerializedName("wreck_rate" )
    public float wreck_rate = 1f;

    //AI出生时攻击普通残骸占到AI视野内的范围
    @SerializedName("wreck_born_rate" )
    public float wreck_born_rate = 1f;

    //普通残骸吃了的分数
    @SerializedName("wreck_score_rate" )
    public float wreck_score_rate = 1f;


    /**
     * Returns a one-element list holding a level-1 config with every field at its initial value.
     * GameAiConfigManager copies it into its static fallback list.
     */
    public static ArrayList<AiLevelConfig> createDefault() {
        ArrayList<AiLevelConfig> configs = new ArrayList<>();
        AiLevelConfig aiLevelConfig = new AiLevelConfig(1);
        configs.add(aiLevelConfig);
        return configs;
    }

    public static class AttackTime {
        @SerializedName("time" )
        public int time;

        @SerializedName("weight" )
        public int weight;
    }

    /**
     * Walks the entries and keeps a running total of their weights. It returns the time of the
     * first entry whose total exceeds probability. Example: with entries (time 3, weight 2) and
     * (time 5, weight 8), probability 0–1 gives 3, 2–9 gives 5, and 10 or more gives 0. A null or
     * empty table also gives 0. When the weights are non-negative, every probability in [0,
     * getWeight()) lands on an entry.
     */
    public int getAttackTime(int probability) {
        if (attack_times == null || attack_times.size() <= 0) {
            return 0;
        }

        int total = 0;
        for (int i = 0; i < attack_times.size(); i++) {
            AttackTime attackTime = attack_times.get(i);
            total += attackTime.weight;
            if (probability < total) {
                return attackTime.time;
            }
        }
        return 0;
    }

    /**
     * Caches the sum of the attack_times weights; 0 means it has not been computed yet.
     */
    private int weight = 0;

    /**
     * The sum is computed on the first call and then reused, so later changes to attack_times are
     * not reflected. If the sum comes out as zero or negative, the next call adds all the weights
     * again onto the stored value.
     */
    public int getWeight() {
        if (weight <= 0) {
            if (attack_times == null || attack_times.size() <= 0) {
                return weight;
            }

            for (int i = 0; i < attack_times.size(); i++) {
                AttackTime attackTime = attack_times.get(i);
                weight += attackTime.weight;
            }
        }
        return weight;
    }

    /**
     * Only level is set here. Every other field keeps its initial value, so this gives a config
     * with baseline behavior.
     */
    public AiLevelConfig(int level) {
        this.level = level;
    }

    public int getAroundTime() {
        return around_duration;
    }

    public float getFloater(boolean attack) {
        return attack ? attack_floater_dis_factor : floater;
    }

    public float getHalfVisualAngle(boolean attack) {
        return (attack ? attack_ai_snake_view_angle : visualAngle) / 2;
    }

    public float getSnake(boolean attack) {
        return attack ? attack_snake_dis_factor : snake;
    }

    public float getWall(boolean attack) {
        return attack ? attack_border_dis_factor : wall;
    }

    public float getWreck(boolean attack) {
        return attack ? attack_wreck_dis_factor : wreck;
    }

    /**
     * Used when Gson builds instances, so field initial values survive missing keys.
     * GameAiConfigManager.getLevel also returns a fresh instance from it, with level 0, when no
     * config matches the requested level.
     */
    public AiLevelConfig() {
    }

    public float getWreckBornRate() {

        // A zero or negative rate is replaced by 1, so a missing or bad value behaves as a neutral
        // factor. Example: -0.5 gives 1 and 0.8 gives 0.8.
        return wreck_born_rate <= 0 ? 1 : wreck_born_rate;
    }

    public float getWreckScoreRate() {

        return wreck_score_rate <= 0 ? 1 : wreck_score_rate;
    }

}
