/*
 * Builds the ranking-season settings from the "rank_config" object of a larger config JSON.
 * parseFromConfigJson lets Gson fill the plain fields first. It then rebuilds the level list item
 * by item through LevelInfo.parseFromJson, and replaces king_urls with the strings of
 * "prime_top_urls" when that key is present. LevelInfo holds one level's display data, its integer
 * rule list and a star range, and GradeReward pairs a star range with reward entries read from
 * "rank_reward".
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class RankConfig {
    @SerializedName("season_name")
    public String seasonName;
    @SerializedName("season_introduce_url")
    public String seasonIntroduceUrl;
    public ArrayList<String> king_urls = new ArrayList<>();
    public List<LevelInfo> level = new ArrayList<>();
    public long end_time;      //排名系统结束时间

    /**
     * Both "rank_config" and its "level" array must exist: a missing one gives a null element and
     * the getAs call throws. The level list Gson produced is dropped in favour of the one built
     * here.
     */
    public static RankConfig parseFromConfigJson(JsonObject config, Gson gson) {
        JsonObject rankConfigJsonObj = config.get("rank_config").getAsJsonObject();
        RankConfig rankConfig = gson.fromJson(rankConfigJsonObj, RankConfig.class);

        JsonArray levelListJson = rankConfigJsonObj.get("level").getAsJsonArray();
        List<LevelInfo> tempList = new ArrayList<LevelInfo>();
        for (JsonElement jsonItem : levelListJson) {
            LevelInfo info = LevelInfo.parseFromJson(jsonItem, gson);
            tempList.add(info);
        }
        rankConfig.level = tempList;
        //宝座配置
        if (rankConfigJsonObj.has("prime_top_urls")) {
            JsonArray topUrls = rankConfigJsonObj.get("prime_top_urls").getAsJsonArray();
            ArrayList<String> tempUrl = new ArrayList<>();
            for (JsonElement jsonItem : topUrls) {
                tempUrl.add(jsonItem.getAsString());
            }
            rankConfig.king_urls = tempUrl;
        }
        return rankConfig;
    }

    public static class LevelInfo {
        public String name;
        public String url;
        public int mvp;
        public List<Integer> rule = new ArrayList<>();
        public int star_start_num;
        public int star_end_num;

        /**
         * Copies each field into a new object without calling super.clone; the rule list is the
         * same instance in both, so editing it through the copy also changes the source.
         */
        @Override
        public LevelInfo clone() {
            LevelInfo item = new LevelInfo();
            item.url = this.url;
            item.name = this.name;
            item.mvp = this.mvp;
            item.star_start_num = this.star_start_num;
            item.star_end_num = this.star_end_num;
            item.rule = this.rule;
            return item;
        }

        /**
         * Each level object needs a "rule" array of numbers; getAsInt throws on an element that is
         * not a number.
         */
        public static LevelInfo parseFromJson(JsonElement json, Gson gson) {
            LevelInfo info = gson.fromJson(json, LevelInfo.class);
            JsonArray ruleJsonArray = json.getAsJsonObject().get("rule").getAsJsonArray();

            List<Integer> ruleList = new ArrayList<>();
            for (JsonElement jsonItem : ruleJsonArray) {
                ruleList.add(jsonItem.getAsInt());
            }
            info.rule = ruleList;
            return info;
        }
    }

    public static class GradeReward {
        @SerializedName("star_range")
        public int[] starRange;
        @SerializedName("reward_list")
        public List<RewardInfo> rewardList;
    }

    public int prime_king_range;     //宝座排名范围

    @SerializedName("rank_reward")
    public List<GradeReward> rankReward = new ArrayList<>();
}
