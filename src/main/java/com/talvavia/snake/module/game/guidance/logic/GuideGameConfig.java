/*
 * Holds mutable static tuning values for the guide game mode: map and grid sizes, snake lengths
 * and counts, food and candy amounts, score limits and camera zoom factors. initConfig recomputes
 * the screen-dependent sizes and copies the growth and candy settings from the new-user
 * configuration. The getters then choose between player and AI values from these fields.
 */
package com.talvavia.snake.module.game.guidance.logic;

import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.game.NewUserConfig;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.util.CoordUtil;

public class GuideGameConfig {

    /**
     * Equals π/18 radians, which is ten degrees.
     */
    public static final float per_frame_rad = 0.17453292F;

    public static final int BIG_SNAKE_INIT_LENGTH = 60;
    public static final int SNAKE_INIT_BODY_COUNT = 10;
    public static int M = 16;
    public static int N = 16;
    public static float MAP_HEIGHT = 4f;
    public static float MAP_WIDTH = 4f;

    public static final int INIT_SNAKE_COUNT = 20;

    public static final int MEDIUM_SNAKE_COUNT = 5;

    public static final int MEDIUM_SNAKE_INIT_LENGTH = 20;

    public static int DEFAULT_BODY_RADIUS = ScreenUtil.dip2px(9);

    public static int MAX_BODY_RADIUS = ScreenUtil.dip2px(32);

    public static int foodWidth = ScreenUtil.dip2px(3);

    public static int INIT_FOOD_COUNT = 600;

    public static int BODY_CHANGE_MAX_SCORE = 103500;

    public static int PER_NODE_POINT_COUNT = 5;

    public static int FRAMES_COUNT_FOR_DROP_FOOD = 12;

    public static int camera_change_max_score = 103500;

    public static float camera_max_factor = 1.15057F;

    public static float camera_min_factor = 0.5f;

    public static float factor = 1.15057F;

    public static int food_score = 1;
    public static final int LimitScore = 50000;
    public static double initial_kill_effect_body_rate = 1.5;
    /**
     * This initial value stays in screen pixels; initConfig converts the spacing to GL units. For
     * example, a 9 dp radius gives 9 × 2 × 4/5 = 14.4 dp, which split over 5 points per node
     * leaves 2.88 dp between points.
     */
    public static float point_space = DEFAULT_BODY_RADIUS * 2 * 4f / 5f / GuideGameConfig.PER_NODE_POINT_COUNT;
    public static int SELF_SNAKE_INIT_LENGTH = 100;
    public static final int AiLimitScore = 4000;
    public static final int BIG_SNAKE_INIT_LENGTH_ADD_RANDOM = 20;
    public static final int MEDIUM_SNAKE_INIT_LENGTH_ADD_RANDOM = 10;

    public static int eat_food_rate_change_scope = 150;
    public static int eat_food_count_for_increase_node = 10;
    public static int player_eat_food_rate_change_scope = 200;
    public static int player_eat_food_count_for_increase_node = 10;

    public static int candy_count = 100;
    public static int candy_score = 5;

    /**
     * Overwrites the static defaults above, so any value read before this call is the declared
     * default.
     */
    public static void initConfig(){

        DEFAULT_BODY_RADIUS = ScreenUtil.dip2px(9);
        MAX_BODY_RADIUS = ScreenUtil.dip2px(32);
        foodWidth = ScreenUtil.dip2px(3);
        point_space = CoordUtil.screenSize2GLSize(DEFAULT_BODY_RADIUS * 2 * 4f / 5f) / PER_NODE_POINT_COUNT;
        NewUserConfig newUserConfig = UserConfig.getNewUserConfig();
        player_eat_food_count_for_increase_node = newUserConfig.player_eat_food_count_for_increase_node;
        player_eat_food_rate_change_scope = newUserConfig.player_eat_food_rate_change_scope;
        eat_food_count_for_increase_node = newUserConfig.eat_food_count_for_increase_node;
        eat_food_rate_change_scope = newUserConfig.eat_food_rate_change_scope;
        candy_count = newUserConfig.guide_candy_total_count;
        candy_score = newUserConfig.guide_candy_score;
    }

    /**
     * The player value wins only when it is positive and the caller is not an AI. A player value
     * of 0 or less falls back to the shared eat_food_count_for_increase_node.
     */
    public static int getEatFoodCountForIncreaseNode(boolean isAi){
        if(player_eat_food_count_for_increase_node > 0 && !isAi){
            return player_eat_food_count_for_increase_node;
        }else{
            return eat_food_count_for_increase_node;
        }
    }

    /**
     * Uses the same rule as above: a positive player scope for non-AI callers, otherwise
     * eat_food_rate_change_scope.
     */
    public static int getEatFoodRateChangeScope(boolean isAi){
        if(player_eat_food_rate_change_scope > 0 && !isAi){
            return player_eat_food_rate_change_scope;
        }else{
            return eat_food_rate_change_scope;
        }
    }

    /**
     * AI snakes are capped at 4000 and the player at 50000.
     */
    public static int getLimitScore( boolean isAi){
        return isAi ? GuideGameConfig.AiLimitScore : GuideGameConfig.LimitScore;
    }

    /**
     * Returns a literal 5, the initial value of PER_NODE_POINT_COUNT, without reading that field.
     */
    public static int getPerNodePointCount(){
        return 5;
    }
}
