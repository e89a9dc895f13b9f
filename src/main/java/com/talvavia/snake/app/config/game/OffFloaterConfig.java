/*
 * Glowing candy settings held by OfflineGameConfig: image and SVGA URLs, spawn counts, growth
 * values, radius, interval, score, a description format and a refresh type. The static getters
 * fall back to built-in values when no config exists, and getBornCount picks the spawn count by
 * refresh type.
 */
package com.talvavia.snake.app.config.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.OfflineGameConfig;

import java.util.ArrayList;

/**
 * 闪光糖果配置
 */

public class OffFloaterConfig {
    //闪光糖果uiimage
    @SerializedName("imgurl")
    public String floaterUrl = "";

    //闪光糖果出生个数
    @SerializedName("born_count")
    public int born_count;

    @SerializedName("born_count_v2")
    public int born_count_2;

    //闪光糖果 最多个数
    @SerializedName("max_count")
    public int max_count;

    //闪光糖果增长速度
    @SerializedName("born_len")
    public ArrayList<Integer> born_len = new ArrayList<>();

    //刷新距离
    @SerializedName("born_radius")
    public int born_radius;

    //隔多少分才刷新一次
    @SerializedName("interval_time")
    public int interval_time;

    //闪光糖果分值
    @SerializedName("floater_score")
    public int floater_score;

    @SerializedName("svga_url")
    public String floaterSvgaUrl = "";

    /**
     * This is a format string with one %d for the candy count, and getFloaterDesc returns the same
     * text when there is no config.
     */
    @SerializedName("desc")
    public String floaterDesc = "收集%d颗糖果";

    @SerializedName("refresh_type")
    public int refresh_type;

    public static String getFloaterDesc(){
        OffFloaterConfig cfg = OfflineGameConfig.getFloaterConfig();
        if(cfg != null){
           return cfg.floaterDesc;
        }
        return "收集%d颗糖果";
    }

    public static String getFloaterSVGAUrl(){
        OffFloaterConfig cfg = OfflineGameConfig.getFloaterConfig();
        if(cfg != null){
            return cfg.floaterSvgaUrl;
        }
        return "";
    }

    /**
     * refresh_type 2 selects born_count_v2. With born_count 5 and born_count_v2 8, type 2 gives 8
     * and any other type gives 5.
     */
    public int getBornCount(){
        return useTimeBorn() ? born_count_2 : born_count;
    }

    public boolean useTimeBorn(){
        return refresh_type == 2;
    }
}
