/*
 * Root Gson-bound AI config: level lists, camera, food and wreck rates, nickname and skin pools,
 * difficulty tiers, floater and bonus sub-configs, and several int switches. Gson builds it
 * through the no-arg constructor, so each field initializer acts as the value for a missing key.
 * Each boolean accessor treats only the value 1 as on, so 0, 2 or -1 all read as off.
 */
package com.talvavia.snake.module.game.snake.wormszone;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.game.ElStreamingConfig;
import com.talvavia.snake.app.config.game.OffFloaterConfig;
import com.talvavia.snake.module.game.snake.difficultAdjust.AiLevelConfig;

import java.util.ArrayList;
import java.util.List;

public class AiConfigV3 {

    /**
     * Starts empty rather than null, so it can be iterated even when ai_level_list is missing.
     */
    @SerializedName("ai_level_list")
    public ArrayList<AiLevelConfig> aiLevelConfigs = new ArrayList<>();

    @SerializedName("map_rate")
    public float map_rate = 4f;

    @SerializedName("camera_max_factor")
    public float camera_max_factor = 1.00057F;

    @SerializedName("camera_min_factor")
    public float camera_min_factor = 0.5f;

    @SerializedName("eat_food_rate_change_scope")
    public int eat_food_rate_change_scope = 10;

    @SerializedName("eat_food_rate_change_scope_low")
    public int eat_food_rate_change_scope_low = 10;

    @SerializedName("eat_food_count_for_increase_node")
    public int eat_food_count_for_increase_node = 10;

    @SerializedName("eat_food_count_for_increase_node_low")
    public int eat_food_count_for_increase_node_low = 10;


    @SerializedName("player_eat_food_rate_change_scope")
    public int player_eat_food_rate_change_scope = -1;

    @SerializedName("player_eat_food_count_for_increase_node")
    public int player_eat_food_count_for_increase_node = -1;

    /**
     * No initializer, so this is null when star_snake is absent.
     */
    @SerializedName("star_snake")
    public ElStreamingConfig starSnakeConfig;

    @SerializedName("ai_nick_list_id")
    public String ai_nick_list_id;

    /**
     * Each AiNickItem is keyed by a string id, the same type as ai_nick_list_id above; null when
     * absent.
     */
    @SerializedName("ai_nick_lists")
    public List<AiNickItem> ai_nick_lists;

    @SerializedName("ai_skin_list_id")
    public String ai_skin_list_id;

    /**
     * Same shape as ai_nick_lists, but each item carries an integer skin list.
     */
    @SerializedName("ai_skin_lists")
    public List<AiSkinItem> ai_skin_lists;

    @SerializedName("ai_skin_num")
    public int ai_skin_num;

    @SerializedName("born_length")
    public int born_length;

    @SerializedName("min_born_kill")
    public int min_born_kill;

    @SerializedName("max_born_kill")
    public int max_born_kill;

    @SerializedName("born_kill")
    public int born_kill;

    @SerializedName("direction_limit")
    public int direction_limit;

    @SerializedName("ai_born_length_limit_rate")
    public float ai_born_length_limit_rate = 0.8f;

    @SerializedName("around_rect_refresh_cd")
    public int around_rect_refresh_cd;

    /**
     * The Java names differ from the JSON keys scale_shield_rate and scale_shield_score; search by
     * key when tracing data.
     */
    @SerializedName("scale_shield_rate")
    public float shieldRate;

    @SerializedName("scale_shield_score")
    public double shieldScoreThreshold;

    @SerializedName("ai_wreck_convert_rate")
    public float ai_wreck_convert_rate = 3f;

    @SerializedName("emoji")
    public int emoji = 0;

    @SerializedName("revenge")
    public int revenge = 0;

    @SerializedName("death_camera")
    public int death_camera = 0;

    @SerializedName("revive_weaken_percent")
    public float revive_weaken_percent = 0.5f;

    @SerializedName("ai_length_range")
    public ArrayList<AiLenRange> aiLenRanges = new ArrayList<>();

    /**
     * 不同难度等级AI出生配置
     */
    @SerializedName("ai_difficulty_config_list")
    public ArrayList<AiDifficultyLevel> aiDifficultyLevels = new ArrayList<>();

    /**
     * Non-null default, so this sub-config exists even when floater_config is missing.
     */
    @SerializedName("floater_config")
    public OffFloaterConfig floaterConfig = new OffFloaterConfig();

    @SerializedName("ai_wreck_node_score_range")
    public ArrayList<WreckNodeScoreRange> wreckNodeScoreRanges = new ArrayList<>();

    @SerializedName("ai_wreck_node_score_range_low")
    public ArrayList<WreckNodeScoreRange> wreckNodeScoreRangesLow = new ArrayList<>();

    @SerializedName("length_camera_param")
    public int length_camera_param = 103500;

    @SerializedName("length_width_param")
    public int length_width_param = 103500;

    /**
     * The field name drops the _new suffix of its JSON key, so code reading endless_bonus gets the
     * endless_bonus_new data.
     */
    @SerializedName("endless_bonus_new")
    public BonusConfigV2 endless_bonus = new BonusConfigV2();

    /**
     * Reads isAnchor, which is declared further down; a field's position does not affect its use
     * inside a method.
     */
    public boolean isAnchor() {
        return isAnchor == 1;
    }

    @SerializedName("max_around_snake")
    public int max_around_snake = 1;

    /**
     * True only when death_camera is exactly 1; the default 0 gives false.
     */
    public boolean useEndlessDeathCamera() {
        return death_camera == 1;
    }

    /**
     * True only when revenge is exactly 1.
     */
    public boolean useEndlessRevenge() {
        return revenge == 1;
    }

    @SerializedName("shield_ab_flag")
    public int shieldABFlag = 0;

    /**
     * True only when shieldABFlag is exactly 1.
     */
    public boolean useNewProtectionShield() {
        return shieldABFlag == 1;
    }

    /** 直播AI做AB使用的配置 **/
    @SerializedName("is_anchor")
    public int isAnchor = 0;

    public static class AiNickItem {
        @SerializedName("id")
        public String id;

        @SerializedName("ai_nick_list")
        public List<String> ai_nick_list;
    }

    public static class AiSkinItem {
        @SerializedName("id")
        public String id;

        @SerializedName("ai_skin_list")
        public List<Integer> ai_skin_list;
    }

    /**
     * A top-level skin list, separate from the per-item lists inside ai_skin_lists; it starts
     * empty.
     */
    @SerializedName("ai_skin_list")
    public List<Integer> ai_skin_list = new ArrayList<>();

    @SerializedName("ai_nick_num")
    public int ai_nick_num = 5;

}
