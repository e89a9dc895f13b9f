/*
 * Carries the broadcast text color, animation URL and animation type read from the JSON keys in
 * its annotations.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 播报信息
 */
public class OGameBroadcastInfoModel {
    @SerializedName("broadcast_text_color")
    public String broadcastTextColor;   // 广播信息颜色

    @SerializedName("anim_url")
    public String animUrl;  // 动画地址

    @SerializedName("anim_type")
    public int animType;
}
