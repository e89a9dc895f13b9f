/*
 * Holds the snake game's tuning values as mutable static fields that other code reads and may
 * overwrite: map and grid size, body radii, node point spacing, food amounts and scores, camera
 * zoom limits, growth thresholds and highlight timings. The screen-dependent values are first
 * computed at class load from dip sizes. initEndlessConfig recomputes them, switches point_space
 * to GL units and then calls GameLogicProcessProxy.initGameConfig.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.libgl.data.DataCacheByCopy;
import com.talvavia.libgl.data.IDataCache;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;

public class GameConfig {

    public static final boolean WATCH_FREE_VIDEO_AD = false;
    public static int N = 16;

    public static int M = 16;

    public static float MAP_WIDTH = 4.0f;

    public static float MAP_HEIGHT = 4.0f;

    /**
     * Pixel sizes from dip2px are fixed at class load and recomputed by initEndlessConfig.
     */
    public static int DEFAULT_BODY_RADIUS = ScreenUtil.dip2px(9);

    public static int MAX_BODY_RADIUS = ScreenUtil.dip2px(25);

    public static final double collision_border_rate = 0.6;//碰撞边框相对于身体宽度的比例

    public static int PER_NODE_POINT_COUNT = 5;//每个节点挂多少点
    /**
     * Everything before the assignment is int arithmetic, so a 27 px radius gives 27*2*4 = 216,
     * 216/5 = 43 and 43/5 = 8, stored as 8.0 in pixels until initEndlessConfig replaces it.
     */
    public static float point_space = DEFAULT_BODY_RADIUS * 2 * 4 / 5 / PER_NODE_POINT_COUNT;

    public static int INIT_FOOD_COUNT = 600;
    public static final int SNAKE_INIT_BODY_COUNT = 5;

    public static int SELF_SNAKE_INIT_LENGTH = 30;

    public static int foodWidth = ScreenUtil.dip2px(3);

    /**
     * Equals 10 degrees in radians, the same turn step as MoveInfo.per_frame_rad.
     */
    public static final float per_frame_rad = 0.17453292f;
    public static final double floater_radius = 0.08;//Float半径

    public static final double floater_moving_speed = 0.015;//Float移动速度

    public static double initial_kill_effect_body_rate = 1.5;

    public static int BODY_CHANGE_MAX_SCORE = 5200;

    public static int camera_change_max_score = 5200;

    public static int FRAMES_COUNT_FOR_DROP_FOOD = 12;

    /**
     * Not initialised here, so it stays 0 unless other code assigns it; the same holds for the two
     * fields below.
     */
    public static int around_body_rect_update_frame;

    public static double max_ks_radius;//最大算法激活半径

    public static int max_around_ai_count;

    public static float camera_max_factor = 1.00057f;
    public static float camera_min_factor = 0.5f;
    /**
     * Zoom starts at the maximum factor, and the cache is built from the current and maximum
     * factors.
     */
    public static float factor = camera_max_factor;
    public static IDataCache<Float> factorCache = new DataCacheByCopy<>(factor, camera_max_factor);


    /**
     * 吃食物涨节点的范围，数值越大，涨节点回合打的范围越大
     */
    public static int eat_food_rate_change_scope = 250;

    /**
     * 吃食物涨节点的个数，数值越小，越容易涨节点
     */
    public static int eat_food_count_for_increase_node = 6;

    /**
     * 吃食物涨节点的范围，数值越大，涨节点回合打的范围越大
     */
    public static int player_eat_food_rate_change_scope = -1;

    /**
     * 吃食物涨节点的个数
     */
    public static int player_eat_food_count_for_increase_node = -1;

    /**
     * 撞墙时身体每个节点转成食物的概率
     */
    public static float ai_wreck_convert_rate = 3;

    public static float self_wreck_convert_rate = 0.5f;

    /**
     * 自己吃普通食物所获分数
     */
    public static int food_score = 1;

    /**
     * 检测到离自己很近的食物，吸收速度
     */
    public static int special_food_count = 100;

    /**
     * 检测到离自己很近的食物，分数
     */
    public static int special_food_score = 5;

    /**
     * 屏幕食物密度因子
     */
    public static float food_rate = 1.0f;

    /**
     * 是否限制蛇蛇的节点数（涨节点数量后停止涨节点）
     */
    public static boolean limit_node_count = true;

    /**
     * 护盾等效分数
     */
    public static double scale_shield_score = 0;

    public static float shield_rate = 0;

    /**
     * 自己开局涨节点的分数
     */
    public static int self_init_increment_length = 0;

    /**
     * 自己开局增加的击杀数
     */
    public static int self_init_increment_kill_num = 0;

    /**
     * 高光时刻-连续击杀统计时间（秒）
     */
    public static int highlight_kill_time = 3;

    /**
     * 高光时刻-连续击杀个数
     */
    public static int highlight_kill_count = 2;

    /**
     * 高光时刻-暴涨时间（秒）
     */
    public static int highlight_expand_time = 3;

    /**
     * 高光时刻-暴涨长度
     */
    public static int highlight_expand_length = 50000;

    /**
     * 高光时刻-极限逃生-持续时间（秒）
     */
    public static int highlight_extreme_walking_time = 5;

    /**
     * 高光时刻-极限逃生-体宽倍数
     */
    public static float highlight_extreme_walking_border = 5;

    /**
     * Always returns 5, even if PER_NODE_POINT_COUNT is changed.
     */
    public static int getPerNodePointCount() {
        return 5;
    }

    public static boolean seine_mode = false;

    /**
     * The radii are set first because point_space is derived from DEFAULT_BODY_RADIUS; the logic
     * proxy is initialised only after all sizes are current.
     */
    public static void initEndlessConfig() {
        DEFAULT_BODY_RADIUS = ScreenUtil.dip2px(9);
        MAX_BODY_RADIUS = ScreenUtil.dip2px(25);
        foodWidth = ScreenUtil.dip2px(3);

        // The integer pixel width is converted to GL size before the division, so the spacing is
        // in GL units instead of the pixel value set at class load.
        point_space = CoordUtil.screenSize2GLSize(DEFAULT_BODY_RADIUS * 2 * 4 / 5) / PER_NODE_POINT_COUNT;

        GameLogicProcessProxy.initGameConfig();
    }

    /**
     * The player value is used only when it is positive and the caller is not AI. With a player
     * value of 4, players get 4 and AI gets 6; with -1 everyone gets 6.
     */
    public static int getEatFoodCountForIncreaseNode(boolean is_ai) {
        if (player_eat_food_count_for_increase_node > 0 && !is_ai) {
            return player_eat_food_count_for_increase_node;
        }
        return eat_food_count_for_increase_node;
    }

    /**
     * Same rule as above: a positive player override applies only to non-AI snakes, and otherwise
     * the shared scope is returned.
     */
    public static int getEatFoodRateChangeScope(boolean is_ai) {
        if (player_eat_food_rate_change_scope > 0 && !is_ai) {
            return player_eat_food_rate_change_scope;
        }
        return eat_food_rate_change_scope;
    }
}
