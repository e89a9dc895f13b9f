/*
 * Carries a chat bubble's text color, nickname color, animation URL and animation type, each read
 * from the JSON key in its annotation.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 气泡信息
 */
public class OGameBubbleInfoModel {

    @SerializedName("text_color")
    public String textColor;    // 文字颜色

    @SerializedName("nickname_color")
    public String nicknameColor; // 昵称颜色

    @SerializedName("anim_url")
    public String animUrl;  // 动画地址

    @SerializedName("anim_type")
    public int animType;
}
