/*
 * Configures virtual snakes for channel streaming: how many to build, a rank range, an appearance
 * probability, and a pool of candidate snakes. Each candidate has a name, skin, id, usage
 * probability, time window and version limit. getSafeProb caps the probability, and each item
 * reports through isValid whether it may be used now.
 */
package com.talvavia.snake.app.config.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;

import java.util.ArrayList;

/**
 * 频道流式配置
 */

public class ElStreamingConfig {
    public static final int MAX_PROB = 100;
    //配置构造的虚拟蛇的数量
    @SerializedName("snake_num")
    public int snakeNum;

    //虚拟蛇随机到的名字（蛇头）
    @SerializedName("snake_list")
    public ArrayList<ElStreamingItem> snakeList;

    //虚拟蛇排名的最小值
    @SerializedName("min_rank")
    public int minRank;

    //虚拟蛇排名的最大值
    @SerializedName("max_rank")
    public int maxRank;

    //虚拟蛇出现的概率 0 <curProb< 100
    @SerializedName("probability")
    public int probability;

    /**
     * Caps the value at MAX_PROB, so a probability of 150 gives 100 and 40 stays 40.
     */
    public int getSafeProb(){
        return Math.min(probability, MAX_PROB);
    }

    public static class ElStreamingItem {

        //昵称（蛇头）
        @SerializedName("nickname")
        public String nickName;

        //该蛇配置的使用时间
        @SerializedName("start_time")
        public long startTime;

        @SerializedName("end_time")
        public long endTime;

        //使用概率
        @SerializedName("use_probability")
        public int useProbability;

        //皮肤的id
        @SerializedName("skin_id")
        public int skinId;

        //蛇的id
        @SerializedName("ks_id")
        public int ksId;

        @SerializedName("limit_version")
        public String limitVersion;

        /**
         * Uses the device clock in seconds. The window includes startTime and excludes endTime, so
         * with start 100 and end 200, a now of 200 fails. The app version must also compare
         * strictly above limitVersion.
         */
        public boolean isValid() {
            long now = System.currentTimeMillis() / 1000;
            return now >= startTime && now < endTime && StringUtil.compareVersion(
                    PacketUtil.getVersionName(), limitVersion) > 0;
        }
    }
}
