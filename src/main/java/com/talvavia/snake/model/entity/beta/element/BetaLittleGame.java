/*
 * Single-field holder for the home entry setting; an absent key leaves 0.
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;

public class BetaLittleGame {

    /**
     * 首页小游戏入口配置
     */
    @SerializedName("home_icon")
    public int littleGameHomeIcon;
}
