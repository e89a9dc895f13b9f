/*
 * Holds survival-mode settings: prop ids, prop spawn weights for three spawn states, rates and
 * in-game tuning values, each with a built-in default. parseFromConfigJson reads
 * root.data.excite_mode_config and fills the lists with Gson. It then sorts each prop's levels
 * ascending and overwrites the defaults with values from param_config; Prop.getLevelInfoByLevel
 * relies on that sort. The nested objects are read directly, so game_prop_list2, param_config,
 * rate_config with its stone, AI and map entries, relive_limit, prop_rate and in_game must be
 * present, while game_config, ad_hat_popup and text_config are optional.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.agame.game.config.AGameServerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 生存模式配置
 * 需要字段 都要给与默认值
 */

public class LifeModeConfig {
    /**
     * These ids are matched against prop_id in the prop_rate array to pick which weight trio gets
     * overwritten; a prop_id not listed here changes no weight.
     */
    public static final int LIFE_PROP_ID_MAGNET = 80001; //磁铁
    public static final int LIFE_PROP_ID_CORDIAL = 80002;//维生素
    public static final int LIFE_PROP_ID_BATTERY = 80003; //可乐
    public static final int LIFE_PROP_ID_INVINCIBLE = 80004; //无敌
    public static final int LIFE_PROP_ID_DOUBLE_SCORE = 80005; //双倍
    public static final int LIFE_PROP_ID_COIN = 80006; //金币
    public static final int LIFE_PROP_ID_HAMBURGER = 80007; //豪华汉堡

    /**
     * 广告豪华咖啡列表
     */
    public ArrayList<Integer> ad_hat_popup = new ArrayList<>();
    // 游戏服务参数配置
    public AGameServerConfig gameServerConfig = new AGameServerConfig();
    // 道具配置列表
    public ArrayList<Prop> propList;
    // 初次见面配置
    public ArrayList<String> dialogueList;

    // 【道具】相关
    public  int prop_weight_born_magnet = 20; //出生状态 玩家磁铁
    /**
     * The born group takes the map weight from prop_rate. Helmet and time weights, here and in the
     * other two groups, have no matching prop id, so the parser never changes their defaults.
     */
    public  int prop_weight_born_helmet = 0; //出生状态 玩家头盔
    public  int prop_weight_born_cordial = 15; //出生状态 玩家维生素
    public  int prop_weight_born_cola = 15; //出生状态 玩家可乐
    public  int prop_weight_born_invincible = 5; //出生状态 玩家无敌
    public  int prop_weight_born_double_score = 15; //出生状态 玩家双倍
    public  int prop_weight_born_coin = 20; //出生状态 玩家金币
    public  int prop_weight_born_hamburger = 5; // 出生状态 豪华汉堡
    public  int prop_weight_born_time = 0; //出生状态 玩家时间零件


    /**
     * The stone group takes the stone column of prop_rate.
     */
    public  int prop_weight_stone_magnet = 10; //石头状态 玩家磁铁
    public  int prop_weight_stone_helmet = 0; //石头状态 玩家头盔
    public  int prop_weight_stone_cordial = 15; // 石头状态 玩家维生素
    public  int prop_weight_stone_cola = 15; // 石头状态 玩家可乐
    public  int prop_weight_stone_invincible = 5; // 石头状态 玩家无敌
    public  int prop_weight_stone_double_score = 15; // 石头状态 玩家双倍
    public  int prop_weight_stone_coin = 20; // 石头状态 玩家金币
    public int prop_weight_stone_hamburger = 5; // // 石头状态 豪华汉堡
    public  int prop_weight_stone_time = 0; //石头状态 玩家时间零件


    /**
     * The snake group takes the AI column of prop_rate.
     */
    public  int prop_weight_snake_magnet = 0; //玩家蛇状态 磁铁
    public  int prop_weight_snake_helmet = 0; //玩家蛇状态 头盔
    public  int prop_weight_snake_cordial = 15; //玩家蛇状态 维生素
    public  int prop_weight_snake_cola = 15; //玩家蛇状态 可乐
    public  int prop_weight_snake_invincible = 5; //玩家蛇状态 无敌
    public  int prop_weight_snake_double_score = 15; //玩家蛇状态 双倍
    public  int prop_weight_snake_coin = 20; //玩家蛇状态 金币
    public int prop_weight_snake_hamburger = 5; // // 玩家蛇状态 豪华汉堡
    public  int prop_weight_snake_time = 0; //玩家蛇状态 时间零件

    // 地图 石头点 最大距离 长度/厘米
    public  double prop_whether_stone_rate = 0.15;

    // 蛇的长度 分母
    public  double prop_whether_snake_length_k = 0.0075;

    // 死亡蛇 系数
    public  double prop_whether_normal_fixation = 0.0;

    // 技能蛇 系数
    public  double prop_whether_skill_fixation = 0.07;

    // 等级蛇 系数
    public  double prop_whether_boss_fixation = 0.15;

    // 机器人刷新道具 周期 60为1秒
    public int prop_refresh_period_frame_count = 30*60;

    // 机器人刷新道具 次数
    public int prop_refresh_count = 2;

    // 玩家吃食物 如果时间间隔 小于改值 kill数累加
    public int combo_sustain_frame_min = 2;

    // 提高玩家吃食物效率 为正数 表示正增长  1是正常值 默认0.25
    public double increase_food_effect_rate = 0.25;

    // 加速减速 损耗
    public double speed_cost_effect_rate_percent = 20;

    // 场景内随机道具的最大数量
    public int prop_refresh_max_survival_count = 5;

    // 复活限制
    public int relive_limit = 10;

    /**
     * 解析游戏配置
     * @param root 完整配置json
     * @param gson integer解析需要
     * @return 解析后的配置
     */
    public static LifeModeConfig parseFromConfigJson(JsonObject root, Gson gson) {

        // The root must hold data.excite_mode_config. The sort loop below dereferences propList,
        // so a missing game_prop_list2 array stops parsing with an exception.
        JsonObject data = root.getAsJsonObject("data");
        JsonObject excite = data.getAsJsonObject("excite_mode_config");
        JsonArray propJsonArray = excite.getAsJsonArray("game_prop_list2");

        // Starts from the field defaults; any value not overwritten below keeps its initializer.
        LifeModeConfig lifeModeConfig = new LifeModeConfig();

        JsonObject param_config;
        JsonObject rate_config;

        // 游戏 服务参数配置
        if (excite.has("game_config")) {
            JsonObject  serverJson = excite.getAsJsonObject("game_config");
            // When game_config is absent, the default AGameServerConfig from the field initializer
            // stays.
            lifeModeConfig.gameServerConfig = gson.fromJson(serverJson, AGameServerConfig.class);
        }

        // 道具配置列表
        lifeModeConfig.propList = gson.fromJson(propJsonArray, new TypeToken<ArrayList<Prop>>(){}.getType());

        //广告豪华咖啡列表
        lifeModeConfig.ad_hat_popup = gson.fromJson(excite.getAsJsonArray("ad_hat_popup"), new TypeToken<ArrayList<Integer>>(){}.getType());
        // A missing ad_hat_popup array makes Gson return null, which is replaced here by an empty
        // list so callers can iterate.
        if(lifeModeConfig.ad_hat_popup == null) {
            lifeModeConfig.ad_hat_popup = new ArrayList<>();
        }

        // 按等级排序
        for (int i = 0; i < lifeModeConfig.propList.size(); i++) {
            // Sorting each prop's levelInfos ascending by level lets getLevelInfoByLevel treat the
            // first and last entries as minimum and maximum; every prop must carry level_info for
            // this to run.
            Prop prop = lifeModeConfig.propList.get(i);
            Collections.sort(prop.levelInfos, new Comparator<Prop.LevelInfo>() {
                @Override
                public int compare(Prop.LevelInfo o1, Prop.LevelInfo o2) {
                    return o1.level - o2.level;
                }
            });
        }

        // 初次见面配置
        lifeModeConfig.dialogueList = gson.fromJson(excite.getAsJsonArray("text_config"), new TypeToken<ArrayList<String>>(){}.getType());
        // A missing text_config likewise becomes an empty list rather than null.
        if(lifeModeConfig.dialogueList == null) {
            lifeModeConfig.dialogueList = new ArrayList<>();
        }

        // From here on, every key is read without a presence check.
        param_config = excite.getAsJsonObject("param_config");
        rate_config = param_config.getAsJsonObject("rate_config");

        lifeModeConfig.prop_whether_stone_rate = rate_config.getAsJsonObject("stone").getAsJsonPrimitive("rate").getAsDouble();
        lifeModeConfig.prop_whether_snake_length_k = rate_config.getAsJsonObject("AI").getAsJsonPrimitive("K").getAsDouble();
        lifeModeConfig.prop_whether_skill_fixation = rate_config.getAsJsonObject("AI").getAsJsonPrimitive("special").getAsDouble();
        lifeModeConfig.prop_whether_boss_fixation = rate_config.getAsJsonObject("AI").getAsJsonPrimitive("boss").getAsDouble();
        lifeModeConfig.prop_whether_normal_fixation = rate_config.getAsJsonObject("AI").getAsJsonPrimitive("normal").getAsDouble();
        // cycle_time is multiplied by 60 to give a frame count on the same scale as the default
        // 30*60, where 60 frames make one second; for example, cycle_time 20 gives 1200.
        lifeModeConfig.prop_refresh_period_frame_count = rate_config.getAsJsonObject("map").getAsJsonPrimitive("cycle_time").getAsInt() * 60;
        lifeModeConfig.prop_refresh_count = rate_config.getAsJsonObject("map").getAsJsonPrimitive("num").getAsInt();
        // relive_limit sits directly under param_config, not under rate_config.
        lifeModeConfig.relive_limit = param_config.getAsJsonPrimitive("relive_limit").getAsInt();


        // Each element supplies prop_id plus three weights: map goes to the born group, AI to the
        // snake group and stone to the stone group. A later entry with the same id overwrites an
        // earlier one.
        JsonArray prop_rate = param_config.getAsJsonArray("prop_rate");
        for (JsonElement jsonElement : prop_rate) {

            int prop_id = jsonElement.getAsJsonObject().getAsJsonPrimitive("prop_id").getAsInt();

            int aiWeight = jsonElement.getAsJsonObject().getAsJsonPrimitive("AI").getAsInt();

            int stoneWeight = jsonElement.getAsJsonObject().getAsJsonPrimitive("stone").getAsInt();

            int mapWeight = jsonElement.getAsJsonObject().getAsJsonPrimitive("map").getAsInt();

            if(prop_id == LifeModeConfig.LIFE_PROP_ID_MAGNET) {
                lifeModeConfig.prop_weight_born_magnet = mapWeight;
                lifeModeConfig.prop_weight_snake_magnet = aiWeight;
                lifeModeConfig.prop_weight_stone_magnet = stoneWeight;
            }
            else if(prop_id == LifeModeConfig.LIFE_PROP_ID_CORDIAL) {
                lifeModeConfig.prop_weight_born_cordial = mapWeight;
                lifeModeConfig.prop_weight_snake_cordial = aiWeight;
                lifeModeConfig.prop_weight_stone_cordial = stoneWeight;
            }
            else if(prop_id == LifeModeConfig.LIFE_PROP_ID_BATTERY) {
                lifeModeConfig.prop_weight_born_cola = mapWeight;
                lifeModeConfig.prop_weight_snake_cola = aiWeight;
                lifeModeConfig.prop_weight_stone_cola = stoneWeight;
            }
            else if(prop_id == LifeModeConfig.LIFE_PROP_ID_INVINCIBLE) {
                lifeModeConfig.prop_weight_born_invincible = mapWeight;
                lifeModeConfig.prop_weight_snake_invincible = aiWeight;
                lifeModeConfig.prop_weight_stone_invincible = stoneWeight;
            }
            else if(prop_id == LifeModeConfig.LIFE_PROP_ID_DOUBLE_SCORE) {
                lifeModeConfig.prop_weight_born_double_score = mapWeight;
                lifeModeConfig.prop_weight_snake_double_score = aiWeight;
                lifeModeConfig.prop_weight_stone_double_score = stoneWeight;
            }
            else if(prop_id == LifeModeConfig.LIFE_PROP_ID_COIN) {
                lifeModeConfig.prop_weight_born_coin = mapWeight;
                lifeModeConfig.prop_weight_snake_coin = aiWeight;
                lifeModeConfig.prop_weight_stone_coin = stoneWeight;
            }
            else if(prop_id == LifeModeConfig.LIFE_PROP_ID_HAMBURGER) {
                lifeModeConfig.prop_weight_born_hamburger = mapWeight;
                lifeModeConfig.prop_weight_snake_hamburger = aiWeight;
                lifeModeConfig.prop_weight_stone_hamburger = stoneWeight;
            }

        }

        JsonObject in_game = param_config.getAsJsonObject("in_game");
        lifeModeConfig.combo_sustain_frame_min = in_game.getAsJsonPrimitive("combo_interval").getAsInt();
        lifeModeConfig.increase_food_effect_rate = in_game.getAsJsonPrimitive("eat_efficiency").getAsDouble();
        // Only the element at index 1 of speed_up_reduce is used, so the array needs at least two
        // entries; for example, [10, 20] sets 20.
        lifeModeConfig.speed_cost_effect_rate_percent = in_game.getAsJsonArray("speed_up_reduce").get(1).getAsDouble();
        lifeModeConfig.prop_refresh_max_survival_count = in_game.getAsJsonPrimitive("max_prop_num").getAsInt();

        return lifeModeConfig;
    }


    /**
     * A prop record from game_prop_list2; the parser sorts its levelInfos ascending by level
     * before use.
     */
    public static class Prop {
        @SerializedName("prop_id")
        public int prop_id; //道具Id
        @SerializedName("name")
        public String name;
        @SerializedName("effect_desc")
        public String desc;
        @SerializedName("level_info")
        public ArrayList<Prop.LevelInfo> levelInfos;


        /**
         * 单个道具的一个等级信息
         */
        public static class LevelInfo {
            @SerializedName("level")
            public int level;
            @SerializedName("effect")
            public float effect; //字段定义见服务端
            @SerializedName("cost_goldcoin")
            public int cost_goldcoin; // 道具升级金币花费
        }

        /**
         * 查找对应道具等级的等级信息
         */
        public LevelInfo getLevelInfoByLevel(int level) {

            // Fast path for a list where entry i holds level i, returning the entry at position
            // level without scanning; for example, with levels 0,1,2,3, level 2 hits index 2.
            // Level 0 never takes this path and goes to the scan.
            if((level > 0) && (level < levelInfos.size()) && (levelInfos.get(level).level == level)) {
                return levelInfos.get(level);
            }

            // Linear scan for an exact match when the fast path does not apply, such as levels
            // 1,2,3, where level 2 sits at index 1.
            for(int i = 0; i < levelInfos.size(); i++) { // 因为这里levelInfos是按照level排序过的
                LevelInfo levelInfo = levelInfos.get(i);
                if(level == levelInfo.level) {
                    return levelInfo;
                }
            }

            // With no exact match, a level above the highest one clamps to the last entry; for
            // example, with levels 1 to 5, level 9 returns level 5.
            if(level > levelInfos.get(levelInfos.size() - 1).level) { // 如果比最大等级还大，返回最大能级的level信息
                return levelInfos.get(levelInfos.size() - 1);
            }

            // A level below the lowest one clamps to the first entry; for example, with levels 2
            // to 5, level 0 returns level 2.
            if(level < levelInfos.get(0).level) { // 如果比最小能级还小，返回最小能级的level信息
                return levelInfos.get(0);
            }

            // Reached only for a missing level inside the range, such as 3 in levels 1,2,4, which
            // returns the lowest entry.
            return levelInfos.get(0);
        }

        /**
         * These two helpers, like the lookup above, rely on the parser's ascending sort and on
         * levelInfos being non-empty; an empty list throws IndexOutOfBoundsException.
         */
        public LevelInfo getMaxLevelInfo() {
            return levelInfos.get(levelInfos.size() - 1);
        }

        public LevelInfo getMinLevelInfo() {
            return levelInfos.get(0);
        }

    }
}
