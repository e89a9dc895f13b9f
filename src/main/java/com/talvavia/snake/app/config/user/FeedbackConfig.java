/*
 * Gson-mapped feedback prompt settings. Only the switch is interpreted here, and the other
 * thresholds are exposed as plain fields.
 */
package com.talvavia.snake.app.config.user;

import com.google.gson.annotations.SerializedName;

public class FeedbackConfig {

    @SerializedName("switch")
    public int switchFlag;
    @SerializedName("version")
    public String version;
    @SerializedName("play_count")
    public int play_count;
    @SerializedName("score")
    public int score;
    @SerializedName("limit")
    public int limit;
    @SerializedName("register_days")
    public int register_days;

    public boolean isOpen() {
        // Any value other than exactly 1, including the 0 left when "switch" is absent, means
        // closed.
        return this.switchFlag == 1;
    }

}
