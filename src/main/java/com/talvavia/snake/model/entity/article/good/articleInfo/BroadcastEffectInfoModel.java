/*
 * Gson-mapped broadcast effect style: an animation type and URL, plus colour strings for the name
 * and the font, read straight from JSON keys.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

public class BroadcastEffectInfoModel {
    @SerializedName("anim_type")
    public int anim_type;
    @SerializedName("anim_url")
    public String anim_url;


    @SerializedName("name_color")
    public String name_color;
    @SerializedName("font_color")
    public String font_color;
}
