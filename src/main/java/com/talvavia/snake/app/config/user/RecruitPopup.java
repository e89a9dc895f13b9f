/*
 * Gson-mapped recruit popup settings. switch and screen_share read as on only when exactly 1, and
 * play_count and score are held as longs.
 */
package com.talvavia.snake.app.config.user;

import com.google.gson.annotations.SerializedName;

public class RecruitPopup {
    @SerializedName("play_count")
    public long playCount;
    @SerializedName("switch")
    public int switchFlag;
    @SerializedName("score")
    public long score;
    @SerializedName("qa_url")
    public String qaUrl;
    @SerializedName("banner_url")
    public String bannerUrl;
    @SerializedName("id")
    public int id;
    @SerializedName("screen_share")
    public int screenShare;

    public boolean isOpen() {
        return switchFlag == 1;
    }

    public boolean isScreenShareOpen() {
        return screenShare == 1;
    }
}
