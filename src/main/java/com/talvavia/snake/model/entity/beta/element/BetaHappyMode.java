/*
 * Carries the inherited use_mode_version plus a state switch defaulting to 1 and a score limit
 * that is 0 when absent.
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.beta.internal.BetaUseVersion;

public class BetaHappyMode extends BetaUseVersion {

    //开关
    @SerializedName("state")
    public int state = 1;

    //开启最小抢金豆分数配置
    @SerializedName("score_limit")
    public int robcoinScoreLimit;

}
