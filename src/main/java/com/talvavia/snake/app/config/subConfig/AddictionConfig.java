package com.talvavia.snake.app.config.subConfig;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the sub config's "addicted_msg": the notice shown once the day's play time reaches
 * game_time.
 */
public class AddictionConfig {
    @SerializedName("game_time")
    public long game_time;

    @SerializedName("msg")
    public String msg;
}
