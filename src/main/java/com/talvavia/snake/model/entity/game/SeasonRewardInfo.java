/*
 * Gson-mapped season reward response: the reward list, the current season's rank statistics and
 * normal-race statistics, each under its own JSON key.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class SeasonRewardInfo {
    /**
     * All three fields start as non-null empty objects, so a freshly constructed instance can be
     * read before any data is filled in.
     */
    @SerializedName("reward")
    public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();

    @SerializedName("season_info")
    public SeasonInfo seasonInfo = new SeasonInfo(); // 当前赛季段位信息

    @SerializedName("race_normal_stats")
    public RaceNormalInfo raceNormalInfo = new RaceNormalInfo();

    /**
     * Whole-season totals and records mapped from season_info, with star counts and a title
     * alongside the battle stats.
     */
    public static class SeasonInfo {
        @SerializedName("current_star")
        public int starNum; // 当前星数
        @SerializedName("max_length")
        public int maxLength; // 本赛季曾达到的最大体型
        @SerializedName("kill")
        public int allKill; // 本赛季总击杀
        @SerializedName("max_kill")
        public int maxKill; // 本赛季最大击杀
        @SerializedName("pvp_count")
        public int pvpCount; // 对战数
        @SerializedName("max_star")
        public int maxStar;
        @SerializedName("mvp")
        public int mvpCount;
        @SerializedName("title")
        public String title;
        @SerializedName("prime_rank")
        public int prime_rank;  // 巅峰排名
    }

    /**
     * Maps race_normal_stats with the same kill, max_kill, mvp and pvp_count keys as SeasonInfo,
     * but max_length is read into a long here.
     */
    public static class RaceNormalInfo {
        @SerializedName("max_length")
        public long max_length;     // 本轮最高体型
        @SerializedName("kill")
        public int kill;
        @SerializedName("max_kill")
        public int max_kill;    // 本轮最多杀人数
        @SerializedName("mvp")
        public int mvp;
        @SerializedName("pvp_count")
        public int pvp_count;   // 对战数
    }
}
