/*
 * Same use_mode_version field as BetaModeVersion, but without the beta_flag switch.
 */
package com.talvavia.snake.model.entity.beta.internal;

import com.google.gson.annotations.SerializedName;

public class BetaUseVersion {

    //使用开关还是使用新模式逻辑
    @SerializedName("use_mode_version")
    public int use_mode_version=0;
}
