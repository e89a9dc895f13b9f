/*
 * Holds three top-rank entries, each a nickname and score read from JSON. All three start as empty
 * RankInfo objects, so callers can read them even when a key is absent.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

public class OfflineTodayRank {

    @SerializedName("endless_top_info")
    public RankInfo endless_top_info = new RankInfo(); //无尽第一版

    @SerializedName("endless_top_info_v3")
    public RankInfo endless_top_info_v3 = new RankInfo(); //无尽第三版

    @SerializedName("challenge_top_info")
    public RankInfo challenge_top_info = new RankInfo();//挑战

    public static class RankInfo {

        @SerializedName("nickname")
        public String name;

        @SerializedName("score")
        public int score;
    }

}
