/*
 * Match-screen background from config: an animation type code, the animation URL and a static
 * image URL.
 */
package com.talvavia.snake.app.config.game;

import com.google.gson.annotations.SerializedName;

public final class MatchBackground {
    //匹配动画 0（无） 1（ SVGA） 2（ mp4）
    @SerializedName("anim_type")
    public int anim_type;
    //匹配动画url
    @SerializedName("anim_src")
    public String anim_src;
    //静态图片url
    @SerializedName("static_imgurl")
    public String static_imgurl;
}
