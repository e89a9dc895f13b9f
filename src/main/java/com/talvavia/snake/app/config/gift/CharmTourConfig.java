/*
 * Parses the charm-tour section out of a config JSON object with Gson and sorts its level
 * thresholds by level once after parsing. The same object also carries title tiers with their
 * rewards, description image links and a server-time threshold for showing every tag.
 */
package com.talvavia.snake.app.config.gift;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.Collections;
import java.util.List;

/**
 * Describe: 魅力之旅配置
 */
public class CharmTourConfig {

    /**
     * Returns null when either argument is null, when the charm_tours key is absent, or when Gson
     * yields nothing; callers must handle null.
     */
    public static CharmTourConfig parse(JsonObject jsonObject, Gson gson) {
        CharmTourConfig charmTourConfig = null;
        if (jsonObject == null || gson == null) {
            return null;
        }
        if (jsonObject.has("charm_tours")) {
            JsonElement tourElement = jsonObject.get("charm_tours");
            charmTourConfig = gson.fromJson(tourElement, CharmTourConfig.class);
            if (charmTourConfig != null) {
                // Sorting right after parsing means levelConfigs is always in ascending level
                // order for any instance built here.
                charmTourConfig.sortLevelConfig();
            }
        }
        return charmTourConfig;
    }

    private void sortLevelConfig() {
        if (levelConfigs != null && !levelConfigs.isEmpty()) {
            // The comparator subtracts levels. With levels 3 and 1 it gives 2, which is positive,
            // so level 1 comes first.
            Collections.sort(this.levelConfigs, (o1, o2) -> o1.level - o2.level);
        }
    }

    @SerializedName("charm_level_list")
    public List<LevelConfig> levelConfigs;

    @SerializedName("charm_title_list")
    public List<LevelDetail> levelDetails;

    @SerializedName("wish_gift_desc_url")
    public String wishGiftDescUrl;   //心愿礼物的详情图片

    @SerializedName("intro")
    public String infoUrl;   //魅力之旅的详情图片

    /**
     * Compared in showAllTag with server time in seconds, so this holds seconds.
     */
    @SerializedName("all_tag_show_time")
    public long allTagShowTime;   // 全部标签展示时间

    public static class LevelConfig {
        public static final int DEFAULT_LEVEL = 0;
        //等级
        @SerializedName("level")
        public int level;
        // 魅力值
        @SerializedName("charm")
        public long charm;

    }

    /**
     * 等级奖励
     */
    public static class LevelDetail {
        // 段位id
        @SerializedName("id")
        public int id;

        // 段位动画类型
        @SerializedName("anim_type")
        public int animType;

        // 段位动画
        @SerializedName("anim_url")
        public String animUrl;

        // 段位名字
        @SerializedName("title")
        public String titleTxt;

        // 段位名字图片
        @SerializedName("name_url")
        public String titleImg;

        // 段位图标
        @SerializedName("icon_url")
        public String iconUrl;

        // 需要集齐礼物数量
        @SerializedName("need_collect")
        public int numToUnlock;

        // 该头衔对应的奖励
        @SerializedName("rewards")
        public List<RewardInfo> rewardInfos;

        // 该头衔结束魅力等级
        @SerializedName("end_charm_level")
        public int endLevel;

        // 当前段位对应的起始魅力等级
        @SerializedName("start_charm_level")
        public int startLevel;

        // 奖励
        public boolean hasReward() {
            // False both for a null list and for an empty list.
            return rewardInfos != null && rewardInfos.size() > 0;
        }
    }

    /**
     * 是否展示全部标签
     */
    public boolean showAllTag(){
        // Uses corrected server time rather than device time. A missing key leaves 0, so tags show
        // whenever that time is at least 0.
        return ServerTimeHelper.getCorrectTimeSeconds() >= allTagShowTime;
    }
}
