/*
 * Gson target for a social background in a short and a long variant, each with an animation type,
 * an animation URL and a still image URL; the URL strings start non-null, so a missing key does
 * not leave them null.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

public class SocialBgInfoModel {
    @SerializedName("short_anim_type")
    public int short_anim_type;
    @SerializedName("short_anim_url")
    public String short_anim_url = "";
    @SerializedName("short_img_url")
    public String short_img_url = "";

    @SerializedName("long_anim_type")
    public int long_anim_type;
    @SerializedName("long_anim_url")
    public String long_anim_url = "";
    @SerializedName("long_img_url")
    public String long_img_url = "";
}
