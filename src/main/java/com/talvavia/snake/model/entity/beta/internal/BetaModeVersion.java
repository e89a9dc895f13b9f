/*
 * Adds use_mode_version, default 0, to the beta_flag inherited from BetaFlag.
 */
package com.talvavia.snake.model.entity.beta.internal;

import com.google.gson.annotations.SerializedName;

public class BetaModeVersion extends BetaFlag{

    //使用开关还是使用新模式逻辑
    @SerializedName("use_mode_version")
    public int use_mode_version=0;
}
