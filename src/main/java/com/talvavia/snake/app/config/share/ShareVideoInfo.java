/*
 * One regional video share entry, bound by Gson from keys of the same names. key is a String, so
 * the platform code is compared as text rather than as a number.
 */
package com.talvavia.snake.app.config.share;

import com.google.gson.annotations.SerializedName;

/**
 * 视频分享的配置信息
 * */
public class ShareVideoInfo {
    /**
     *  1. 快手    2. 抖音
     * */
    @SerializedName("key")
    public String key;
    @SerializedName("imgurl")
    public String imgurl;
    @SerializedName("link")
    public String link;
    @SerializedName("start_time")
    public long start_time;
    @SerializedName("finish_time")
    public long finish_time;
}
