/*
 * Holds the rob-coin mode's tuning values as mutable static fields and recomputes them in
 * calculate() from GameStatus.gameInfo.robcoin_level and the OGameConfig tables. Levels 1, 2 and 3
 * select index 0, 1 or 2 of each per-level table, and any other level falls back to a fixed
 * default. The field initializers are only starting values, so calculate() must run before a match
 * reads them. coinWreckSize() also depends on the movingCoinValue that calculate() sets. The
 * steal-snake AI helpers draw weighted random values from flat lists of probability/value pairs.
 */
package com.talvavia.snake.online.robcoin;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.util.OCoordUtil;

import java.util.ArrayList;

/**
 * 描述：天降横财-数值调控类
 */

public class ORobcoinRate {

    //小金币数值
    public static int smallCoinValue = 1;
    //小金币刷新数量
    public static int smallCoinRefreshCount = 200;
    //移动的小金币数值 规则：单个金币的价值
    public static int movingCoinValue = 10;
    //移动的小金币刷新数量
    public static int movingCoinRefreshCount = 50;
    //偷金币蛇每次获得的金币价值
    public static int stealCoinValue;
    //小金币大小 规则：直径标准
    public static double smallCoinSize = OGameConfig.food_radius * 2;
    //移动的小金币大小 规则：直径标准
    public static double movingCoinSize = OGameConfig.food_radius * 5;

    //移动的小金币随机生成区域，偷金币蛇随机生成区域
    public static ArrayList<OGameConfig.BornRegion> movingCoinBornRegions = new ArrayList<>();
    public static ArrayList<OGameConfig.BornRegion> stealSnakeBornRegions = new ArrayList<>();
    //蛇的生成区域
    public static OGameConfig.BornRegion snakeBornRegion;

    //金币动画终点坐标（gl坐标系）
    public static double coinAnimationRelativeEndPointX = 0;
    public static double coinAnimationRelativeEndPointY = 0;
    //各道具刷新数量
    public static int propIncreaseRefreshCount = 12;
    public static int propAccelerateRefreshCount = 12;
    public static int propMagnetRefreshCount = 12;
    public static int propShieldRefreshCount = 12;
    //道具的大小
    public static double propMagnetSize = OGameConfig.food_radius * 4;
    public static double propShieldSize = OGameConfig.food_radius * 4;
    public static double propIncreaseSize = OGameConfig.food_radius * 4;
    public static double propAccelerateSize = OGameConfig.food_radius * 4;
    //蛇死亡时掉落的食物的倍率
    public static double wreckDropRate = 1;
    public static final double aiCollisionSuicideRate = 0.6;
    public static final double animTrackScaleRate = 0.85;
    //掉落食物的偏移倍率
    public static double wreckDropOffsetRate = 1.5;

    /**
     * Each getter called here reads the config tables directly rather than these fields, so the
     * assignments can run in any order. Callers of coinWreckSize() need this method to have run
     * first, because it reads movingCoinValue.
     */
    public static void calculate() {
        int fieldLevel = GameStatus.gameInfo.robcoin_level;

        //小金币
        smallCoinValue = getSmallCoinValueByLevel(fieldLevel);
        smallCoinRefreshCount = getSmallCoinRefreshCountByLevel(fieldLevel);
        smallCoinSize = OGameConfig.food_radius * 2;

        //移动的小金币
        movingCoinValue = getMovingCoinValueByLevel(fieldLevel);
        movingCoinRefreshCount = getMovingCoinRefreshCountByLevel(fieldLevel);
        movingCoinSize = OGameConfig.food_radius * 5;

        // Cleared first because the lists are static and calculate() may run more than once;
        // without this, regions from earlier calls would pile up.
        movingCoinBornRegions.clear();
        // The config array is flat, with four numbers per region passed in order to the BornRegion
        // constructor. A length that is not a multiple of four makes i + 3 run past the end and
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < OGameConfig.ol_fly_food_node_gen_areas.length; i += 4) {
            movingCoinBornRegions.add(new OGameConfig.BornRegion
                    (OGameConfig.ol_fly_food_node_gen_areas[i],
                            OGameConfig.ol_fly_food_node_gen_areas[i + 1],
                            OGameConfig.ol_fly_food_node_gen_areas[i + 2],
                            OGameConfig.ol_fly_food_node_gen_areas[i + 3])
            );
        }

        stealSnakeBornRegions.clear();
        for (int i = 0; i < OGameConfig.ol_steal_coin_snake_gen_areas.length; i += 4) {
            stealSnakeBornRegions.add(new OGameConfig.BornRegion
                    (OGameConfig.ol_steal_coin_snake_gen_areas[i],
                            OGameConfig.ol_steal_coin_snake_gen_areas[i + 1],
                            OGameConfig.ol_steal_coin_snake_gen_areas[i + 2],
                            OGameConfig.ol_steal_coin_snake_gen_areas[i + 3])
            );
        }

        //动画属性
        coinAnimationRelativeEndPointX = (OCoordUtil.screenX2GLX(ScreenUtil.dip2px(65)));
        // Both end points convert a fixed 65 dp / 100 dp screen offset to GL coordinates, so they
        // reflect the screen size at the moment calculate() runs.
        coinAnimationRelativeEndPointY = (OCoordUtil.screenY2GLY(ScreenUtil.dip2px(100)));

        //道具鱼刷新次数
        propIncreaseRefreshCount = OGameConfig.ol_prop_refresh_count;
        propAccelerateRefreshCount = OGameConfig.ol_prop_refresh_count;
        propMagnetRefreshCount = OGameConfig.ol_prop_refresh_count;
        propShieldRefreshCount = OGameConfig.ol_prop_refresh_count;
        //道具鱼大小
        propMagnetSize = OGameConfig.food_radius * 4;
        propShieldSize = OGameConfig.food_radius * 4;
        propIncreaseSize = OGameConfig.food_radius * 4;
        propAccelerateSize = OGameConfig.food_radius * 4;

        //掉落食物倍率
        wreckDropRate = getWreckDropRate(fieldLevel);

        // Uses the part of the coin pool not given to small or moving coins; see
        // getStealSnakeValue.
        stealCoinValue = getStealSnakeValue(fieldLevel);

        //蛇生成区域
        snakeBornRegion = new OGameConfig.BornRegion(0.2, 0.8, 0.2, 0.8);

        wreckDropOffsetRate = getWreckDropOffsetRate(fieldLevel);

    }

    /**
     * 掉落金币食物倍率
     *
     * @param level 场地等级
     */
    public static double getWreckDropRate(int level) {
        // Levels 1 to 3 map to indexes 0 to 2 of the config table; any other level, including 0,
        // gives rate 1.
        switch (level) {
            case 1:
                return OGameConfig.ol_wt_mode_wreck_increase_rate[0];

            case 2:
                return OGameConfig.ol_wt_mode_wreck_increase_rate[1];

            case 3:
                return OGameConfig.ol_wt_mode_wreck_increase_rate[2];
            default:
                return 1;
        }


    }

    /**
     * 金币死亡掉落的大小
     *
     * @param visibleValue 金币的可显价值
     */
    public static double coinWreckSize(int visibleValue) {
        // The size factor is the coin's visible value over twice movingCoinValue, kept within 1.5
        // to 3. With movingCoinValue 10, a value of 50 gives 2.5, while a value of 10 gives 0.5
        // and is raised to 1.5. The 2.0 literal keeps the division in floating point.
        double real = visibleValue / (movingCoinValue * 2.0);
        if (real < 1.5f) real = 1.5f;
        if (real > 3) real = 3f;
        return OGameConfig.wreck_radius * real;
    }


    /**
     * 场地费
     *
     * @param level 场地等级
     */
    public static int getFieldCostByLevel(int level) {
        // Uses the same level mapping; unknown levels cost 1. This cost feeds every pool-based
        // count below.
        switch (level) {
            case 1:
                return OGameConfig.ol_wt_mode_field_cost[0];

            case 2:
                return OGameConfig.ol_wt_mode_field_cost[1];

            case 3:
                return OGameConfig.ol_wt_mode_field_cost[2];
        }
        return 1;
    }

    /**
     * 获取移动金币价值
     *
     * @param level 金币场地等级
     * @return 移动价值数值
     */
    public static int getMovingCoinValueByLevel(int level) {
        switch (level) {
            case 1:
                return OGameConfig.ol_fly_food_unit_value[0];

            case 2:
                return OGameConfig.ol_fly_food_unit_value[1];

            case 3:
                return OGameConfig.ol_fly_food_unit_value[2];
        }
        return 1;
    }

    /**
     * 获取小金币价值
     *
     * @param level 金币场地等级
     * @return 小金币价值数值
     */
    public static int getSmallCoinValueByLevel(int level) {
        switch (level) {
            case 1:
                return OGameConfig.ol_common_food_node_unit_value[0];

            case 2:
                return OGameConfig.ol_common_food_node_unit_value[1];

            case 3:
                return OGameConfig.ol_common_food_node_unit_value[2];
        }
        return 1;
    }

    /**
     * 获取小金币刷新上限数量
     *
     * @param level 金币场地等级
     * @return 小金币刷新上限数量
     */
    public static int getSmallCoinRefreshCountByLevel(int level) {
        // Splits a coin pool (field cost × 10 × happy rate × small-coin share) across refresh
        // rounds (game-end turn over refresh interval) and the coin value. Example: cost 100,
        // happy rate 1 and share 0.5 give 500; with 20 rounds and value 1 the result is 25 coins
        // per refresh, truncated by the int cast.
        return (int) (getFieldCostByLevel(level) * 10 * OGameConfig.ol_happy_coin_rate * OGameConfig.ol_common_food_node_rate /
                (GameStatus.gameInfo.gameEndTurnNum / OGameConfig.ol_common_food_node_refresh_turn * getSmallCoinValueByLevel(level)));
    }

    /**
     * 获取移动金币刷新上限数量
     *
     * @param level 金币场地等级
     * @return 移动的小金币刷新上限数量
     */
    public static int getMovingCoinRefreshCountByLevel(int level) {
        // Works like the small-coin split, except the rounds count only the turns after the first
        // prop spawn, divided by the prop spawn spacing. For example, 600 end turns, a first spawn
        // at 100 and a spacing of 50 give (600 - 100) / 50 = 10 rounds.
        return (int) (getFieldCostByLevel(level) * 10 * OGameConfig.ol_happy_coin_rate * OGameConfig.ol_fly_food_node_rate /
                (((GameStatus.gameInfo.gameEndTurnNum - OGameConfig.ol_prop_first_born_turn_num) / OGameConfig.ol_prop_born_space_turn_num) * getMovingCoinValueByLevel(level)));
    }

    /**
     * Level 1 and any unknown level share the 1.5 default.
     */
    public static double getWreckDropOffsetRate(int level) {
        switch (level) {
            case 2:
                return 2;

            case 3:
                return 2.5;

            default:
                return 1.5;


        }
    }

    //Ai蛇转弯的角度的随机（列表为 概率、取值 成对排列）
    public static double getStealSnakeAiChangeAngleRate() {
        // temp is the probability mass left after the pairs already tried; it is reduced only
        // after the current rate is computed.
        double temp = 1;
        for (int i = 0; i + 1 < OGameConfig.ol_steal_coin_snake_refresh_ai_angle_list.length; i += 2) {
            // Dividing by the remaining mass turns each listed probability into a conditional one,
            // since the earlier draws already failed. With pairs (0.2, A), (0.3, B), (0.5, C): a
            // draw ≤ 0.2 gives A; otherwise B comes with 0.3 / 0.8 = 0.375; otherwise C comes with
            // 0.5 / 0.5 = 1. The overall chances are 0.2, 0.3 and 0.5.
            double rate = i == 0 ? OGameConfig.ol_steal_coin_snake_refresh_ai_angle_list[i]
                    : OGameConfig.ol_steal_coin_snake_refresh_ai_angle_list[i] / temp;
            temp -= OGameConfig.ol_steal_coin_snake_refresh_ai_angle_list[i];
            // A fresh random number is drawn for each pair.
            if (PseudoUtil.nextFloat() <= rate)
                return OGameConfig.ol_steal_coin_snake_refresh_ai_angle_list[i + 1];
        }
        // Reached when no pair is chosen or the list has fewer than two entries. It returns the
        // last element, which is the last pair's value when the length is even.
        return OGameConfig.ol_steal_coin_snake_refresh_ai_angle_list[OGameConfig.ol_steal_coin_snake_refresh_ai_angle_list.length - 1];
    }

    //Ai蛇移动距离
    public static double getStealSnakeAiDis() {
        // Uses the same weighted pick as the angle helper above, over the distance list.
        double temp = 1;
        for (int i = 0; i + 1 < OGameConfig.ol_steal_coin_snake_refresh_ai_distance_list.length; i += 2) {
            double rate = i == 0 ? OGameConfig.ol_steal_coin_snake_refresh_ai_distance_list[i]
                    : OGameConfig.ol_steal_coin_snake_refresh_ai_distance_list[i] / temp;
            temp -= OGameConfig.ol_steal_coin_snake_refresh_ai_distance_list[i];
            if (PseudoUtil.nextFloat() <= rate)
                return OGameConfig.ol_steal_coin_snake_refresh_ai_distance_list[i + 1];
        }

        return OGameConfig.ol_steal_coin_snake_refresh_ai_distance_list[OGameConfig.ol_steal_coin_snake_refresh_ai_distance_list.length - 1];
    }

    //计算出每次钩爪蛇获得的金币数量
    public static int getStealSnakeValue(int level) {
        // Gives each steal snake an equal part of the pool left after the small-coin and
        // moving-coin shares. Example: cost 100, happy rate 1, shares 0.5 and 0.3, and four snakes
        // give 1000 × 0.2 / 4 = 50.
        return (int) (getFieldCostByLevel(level) * 10 * OGameConfig.ol_happy_coin_rate * (1 - OGameConfig.ol_common_food_node_rate - OGameConfig.ol_fly_food_node_rate) / OGameConfig.ol_steal_coin_snake_count);
    }
}
