/*
 * Holds collected floater counts for one activity and one illustration, read from JSON.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏结束页 流星缤纷 & 心动电波
 */

public class FloatingCollectInfo {

    /**
     * Sums num over every entry; an empty list gives 0.
     */
    public int getFloaterNum() {
        int num = 0;
        for (CollectInfo collectInfo : collectInfoList) {
            num += collectInfo.num;
        }
        return num;
    }

    @SerializedName("illustrate_id")
    public int illustrate_id;

    @SerializedName("act_id")
    public String actId;

    @SerializedName("collect_list")
    public List<CollectInfo> collectInfoList = new ArrayList<>();


    public static class CollectInfo {
        @SerializedName("id")
        public int id;

        @SerializedName("num")
        public int num;
    }

    /**
     * Marked transient, so Gson neither reads nor writes this field; it starts null.
     */
    public transient HashMap<Integer, Integer> tempMap;
}
