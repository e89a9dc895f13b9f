/*
 * Holds the boss-mode configuration that Gson fills from JSON: an on/off flag, boss entities,
 * candy rewards and prop settings. isValid is the only public check, and it passes only when the
 * flag equals 1 and the boss list, the prop list and the reward candy list are each non-null and
 * non-empty.
 */
package com.talvavia.snake.module.game.snake.wormszone;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class BossConfig {

    @SerializedName("open")
    public int valid;

    @SerializedName("prop_url")
    public String prop_url;

    @SerializedName("bosses")
    public List<BossEntity> bosses = new ArrayList<>();

    @SerializedName("boss_reward")
    public BossRewardModel boss_reward = new BossRewardModel();

    @SerializedName("tool_config")
    public List<BossPropEntity> tool_config = new ArrayList<>();

    private boolean isValidBoss() {
        return bosses != null
                && bosses.size() > 0;
    }

    private boolean isValidProp() {
        return tool_config != null && tool_config.size() > 0;
    }

    /**
     * Checks boss_reward for null before reading its candy list, because that list is only
     * reachable through it; tool_magnet_time plays no part in validity.
     */
    private boolean isValidReward() {
        return boss_reward != null
                && boss_reward.candy != null
                && boss_reward.candy.size() > 0;
    }

    /**
     * The checks short-circuit in order, so a flag other than 1 skips the list checks; e.g. a flag
     * of 1 with two bosses and one prop but an empty candy list still returns false.
     */
    public boolean isValid() {
        return valid == 1
                && isValidBoss()
                && isValidProp()
                && isValidReward();
    }

    public static final class BossEntity {

        @SerializedName("life")
        public int life;

        @SerializedName("food_id")
        public int food_id;

        @SerializedName("min_radius")
        public int min_radius;

        @SerializedName("max_radius")
        public int max_radius;

        @SerializedName("scale")
        public float scale;

        @SerializedName("speed")
        public int speed;

        @SerializedName("appear_time")
        public int appear_time;

    }

    public static final class BossRewardModel {

        @SerializedName("candy")
        public List<BossCandyEntity> candy = new ArrayList<>();

        @SerializedName("tool_magnet_time")
        public int tool_magnet_time;
    }

    public static final class BossCandyEntity {

        @SerializedName("wave")
        public int wave;

        @SerializedName("count_per_wave")
        public int count_per_wave;

        @SerializedName("score")
        public int score;

        @SerializedName("radius")
        public int radius;

        @SerializedName("interval")
        public float interval;

    }

    public static final class BossPropEntity {

        @SerializedName("appear_time")
        public int appear_time;

        @SerializedName("count")
        public int count;

        @SerializedName("interval_time")
        public int interval_time;

        @SerializedName("exist_time")
        public int exist_time;

        @SerializedName("bomb_size")
        public int bomb_size;

        @SerializedName("scope_radius")
        public int scope_radius;

    }

}
