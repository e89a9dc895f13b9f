/*
 * Holds the bonus-round configuration that Gson fills from JSON keys named by @SerializedName: map
 * border and door settings, trigger conditions, per-level bonus foods and the bonus AI level
 * settings. Lookup helpers search these lists by level. HoleFood, HoleWeight and BonusLevel
 * compute derived values on first use, such as weight totals and sizes in GL units, and then reuse
 * them. Each weighted pick draws a random number and walks its list, subtracting each entry's
 * weight until the draw falls inside one entry.
 */
package com.talvavia.snake.module.game.snake.wormszone;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talvavia.libgl.glbase.PosController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BonusConfigV2 {

    @SerializedName("map_border")
    public MapBorder map_border = new MapBorder();

    @SerializedName("bonus_trigger_condition")
    public List<TriggerCondition> bonus_trigger_condition = new ArrayList<>();

    @SerializedName("bonus_food_level_list")
    public List<BonusFood> bonus_food_level_list = new ArrayList<>();

    @SerializedName("open_bonus")
    public int open_bonus;

    /****** 服务端配置 ******/
    @SerializedName("ai_snake_enter_bonus_count")
    public int ai_snake_enter_bonus_count;

    @SerializedName("ai_snake_leave_bonus_min_time")
    public int ai_snake_leave_bonus_min_time;

    @SerializedName("ai_snake_leave_bonus_max_time")
    public int ai_snake_leave_bonus_max_time;

    @SerializedName("ai_snake_enter_bonus_score")
    public int ai_snake_enter_bonus_score;

    @SerializedName("ai_snake_enter_bonus_time")
    public int ai_snake_enter_bonus_time;

    @SerializedName("ai_snake_max_move_distance")
    public int ai_snake_max_move_distance;

    /**
     * This field is read from the JSON key bonus_level_settings, not from a key that matches the
     * field name.
     */
    @SerializedName("bonus_level_settings")
    public BonusAiConfig bonus_ai_config = new BonusAiConfig();

    /**
     * Linear search that returns the first entry whose level equals foodLevel, or null when none
     * matches, so callers must handle a missing level.
     */
    public BonusFood getBonusFood(int foodLevel) {
        for (BonusFood level : bonus_food_level_list) {
            if (foodLevel == level.level) {
                return level;
            }
        }
        return null;
    }

    /**
     * Returns the width of the leave-time range rather than a time, e.g. a min of 5 and a max of
     * 20 give 15; the result is negative if the max is below the min.
     */
    public int getLeaveTime(){
        return ai_snake_leave_bonus_max_time-ai_snake_leave_bonus_min_time;
    }

    /**
     * Checks bonus_ai_config for null before delegating, so missing settings and disabled settings
     * both give false.
     */
    public boolean useBonusAi(){
        if(bonus_ai_config != null){
            return bonus_ai_config.useBonusAi();
        }else{
            return false;
        }
    }

    public static class TriggerCondition {
        @SerializedName("score_show_door")
        public int score_show_door;

        @SerializedName("score_show_progress")
        public int score_show_progress;

        @SerializedName("bonus_food_level")
        public int bonus_food_level;
        @SerializedName("bonus_duration")
        public int bonus_duration;
        @SerializedName("open_door_type")
        /*
            开关大门的方式
            1:大门会在生成地图的时候直接将入口的门关上，之后不会再打开；
            2:开关门会跟随轨迹出现，每分一阶段出一个；
            3:播放动画随机开一个关一个门;
            4:直接打开所有大门;
        */
        public int open_door_type;
    }

    public static class BonusFood {
        // bonus食物一共10个等级
        @SerializedName("level")
        public int level;

        @SerializedName("hole_food")
        public HoleFood hole_food = new HoleFood();

        // 生吃的点点食物属性
        @SerializedName("dot_food")
        public DotFood dot_food = new DotFood();
    }

    public static class HoleFood {

        // 矿池食物增加的时间
        @SerializedName("food_push_time")
        public int food_push_time = 60;

        // 矿池食物增加的数量
        @SerializedName("food_add_count")
        public int food_add_count;

        // 矿池食物增加的时间间隔
        @SerializedName("food_add_interval")
        public int food_add_interval;

        //食物位置的最小半径
        @SerializedName("food_position_min_radius")
        public int food_position_min_radius;

        //食物位置的最大半径
        @SerializedName("food_position_max_radius")
        public int food_position_max_radius;

        @SerializedName("food_list")
        public List<HoleWeight> food_list = new ArrayList<>();


        /**
         * The value -1 means not computed yet. getPosRadius fills both radii and getHoleWeight
         * fills weight on first use, and none is recomputed, so later changes to the radii or
         * food_list are not reflected.
         */
        public float gl_min_radius = -1;
        public float gl_max_radius = -1;
        public int weight = -1;

        public HoleWeight getHoleWeight(Random random) {
            if (weight == -1) {
                weight = 0;
                for (HoleWeight weightInfo : food_list) {
                    weight += weightInfo.food_weight;
                }
            }
            // Draws a number in [0, weight) and returns the entry the draw lands in; e.g. weights
            // 3, 5 and 2 total 10, and a draw of 6 skips the first entry (6 >= 3, leaving 3) and
            // returns the second (3 < 5). An empty list or a zero total makes nextInt throw
            // IllegalArgumentException.
            int randomWeight = random.nextInt(weight);
            for (HoleWeight weightInfo : food_list) {
                if (randomWeight < weightInfo.food_weight) {
                    return weightInfo;
                }
                randomWeight -= weightInfo.food_weight;
            }
            return null;
        }

        /**
         * Converts the radii to GL units once, then returns a uniform value from min up to but
         * excluding max; e.g. GL radii 2 and 6 with nextFloat 0.25 give 2 + 4 * 0.25 = 3.
         */
        public float getPosRadius(Random random, PosController posController) {
            if (gl_min_radius == -1 || gl_max_radius == -1) {
                gl_min_radius = posController.toGlSize(food_position_min_radius);
                gl_max_radius = posController.toGlSize(food_position_max_radius);
            }
            float randomEmptyRadius = gl_min_radius +
                    (gl_max_radius - gl_min_radius) * random.nextFloat();
            return randomEmptyRadius;
        }
    }

    //点点食物
    public static class DotFood {

        // 生吃一个点点加的分数
        @SerializedName("score")
        public int score;

        // 需要吃多少个点点
        @SerializedName("count")
        public int count;
    }


    public static class HoleWeight {
        // 类型 1:点点 2:气球 3:心跳 4:时间 5:停留
        @SerializedName("food_type")
        public int food_type;

        //各个物品的权重
        @SerializedName("food_weight")
        public int food_weight;

        //大气泡的大小, 颜色已固定，不需要配置
        @SerializedName("food_size")
        public int food_size;

        // 大气泡吃完后最终增加的分数
        @SerializedName("food_score")
        public int food_score;

        public float gl_size = -1;

        /**
         * Converts food_size on the first call only, so the first posController passed decides the
         * cached size.
         */
        public float getGlSize(PosController posController) {
            if (gl_size == -1) {
                gl_size = posController.toGlSize(food_size);
            }
            return gl_size;
        }
    }

    public static class MapBorder {
        @SerializedName("map_visible_distance")
        public int map_visible_distance;

        @SerializedName("map_invisible_duration")
        public int map_invisible_duration;

        @SerializedName("door_width")
        public float door_width;

        // 大门开门动画持续时长
        @SerializedName("door_open_animation_duration")
        public int door_open_animation_duration;

        // 大门关门动画持续时长
        @SerializedName("door_close_animation_duration")
        public int door_close_animation_duration;

        // 大门在关闭之前多久通知
        @SerializedName("door_close_warning_time")
        public int door_close_warning_time;
    }

    //bonus球的生成配置数据
    public static class BonusAiConfig{
        @SerializedName("use_bonus_ai")
        public int use_bonus_ai = 1;
        @SerializedName("default_bonus_level")
        public int default_level = 1;
        @SerializedName("bonus_levels")
        public List<BonusLevel> bonus_levels = new ArrayList<>();

        @Nullable
        public BonusLevel findBonusLevel(int bonusLevel){
            for(BonusLevel level : bonus_levels){
                if(level.bonus_level == bonusLevel){
                    return level;
                }
            }
            return null;
        }

        //是否使用bonus ai； 0: 为不使用，1： 为使用
        public boolean useBonusAi(){
            // Requires the flag to be exactly 1 and at least one level, so any other flag value,
            // or a null or empty level list, turns the AI off.
            return use_bonus_ai == 1 && bonus_levels != null && bonus_levels.size() > 0;
        }
    }

    public static class BonusLevel{
        @SerializedName("bonus_level")
        public int bonus_level;
        //权重值是bonus_ai_level_list的weight的总和
        private int weights = -1;

        @SerializedName("bonus_ai_level_list")
        public List<BonusAiLevel> bonus_ai_levels = new ArrayList<>();

        //返回一个随机的 等级
        @Nullable
        public BonusAiLevel getAiLevel(Random random){
            // A zero total returns null here instead of reaching nextInt; e.g. weights 2 and 8
            // with a draw of 5 skip the first entry (5 >= 2, leaving 3) and return the second (3 <
            // 8).
            int weight = getWeights();
            if(weight > 0){
                //0-weight  随机value
                int obtainWeight = random.nextInt(weight);
                for(BonusAiLevel level : bonus_ai_levels){
                    if(obtainWeight < level.weight){
                        return level;
                    }else{
                        obtainWeight -= level.weight;
                    }
                }
            }
            return null;
        }

        public int getWeights(){
            // Sums the weights once and caches the total, so later changes to bonus_ai_levels are
            // not picked up.
            if(weights == -1){
                weights = 0;
                for(BonusAiLevel level : bonus_ai_levels ){
                    weights += level.weight;
                }
            }
            return weights;
        }

        /**
         * Can be true while getAiLevel still returns null, when every weight is zero.
         */
        public boolean isAvailable(){
            return bonus_ai_levels != null && bonus_ai_levels.size() > 0;
        }
    }

    public static class BonusAiLevel{
        @SerializedName("level")
        public int ai_level;
        @SerializedName("weight")
        public int weight;
    }
}
