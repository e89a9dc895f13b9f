/*
 * Carries a game mode's number, platform and mode version, plus client and hot version strings,
 * each under its own JSON key.
 */
package com.talvavia.snake.model.entity.beta;

import com.google.gson.annotations.SerializedName;

public class ModeVersionPayload {

    @SerializedName("mode")  public int mode;
    @SerializedName("platform") public int platform;
    @SerializedName("mode_version")public int mode_version;
    @SerializedName("client_version")public String client_version;
    @SerializedName("hot_version")public String hot_version;
}
