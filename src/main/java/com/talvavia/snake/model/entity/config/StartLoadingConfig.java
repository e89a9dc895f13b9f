/*
 * Startup loading-screen config: background image and animation type, a slogan list with
 * per-slogan animation, and colour and login-related strings. String fields start as empty
 * strings, so an absent key never leaves them null, while slogan has no initializer and stays null
 * when absent. Java serialization of the whole object needs the nested Slogan type to be
 * Serializable as well.
 */
package com.talvavia.snake.model.entity.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StartLoadingConfig implements Serializable {

    @SerializedName("background_url")
    public String background_url = "";

    @SerializedName("background_anim_type")    // 背景动画类型
    public int background_anim_type;

    @SerializedName("slogan")
    public List<Slogan> slogan;

    @SerializedName("version_color")
    public String version_color = "";

    @SerializedName("protocol_color")
    public String protocol_color = "";

    @SerializedName("other_text_color")
    public String other_text_color = "";

    @SerializedName("qq_login")
    public String qq_login = "";

    @SerializedName("weixin_login")
    public String weixin_login = "";

    @SerializedName("phone_login")
    public String phone_login = "";

    /**
     * A separate key from phone_login; the two are mapped independently.
     */
    @SerializedName("_phone_login")
    public String _phone_login = "";

    @SerializedName("visitor_login")
    public String visitor_login = "";

    @SerializedName("enter_game")
    public String enter_game = "";

    @SerializedName("last_login")
    public String last_login = "";

    @SerializedName("agree")
    public String agree = "";

    @SerializedName("agreed")
    public String agreed = "";

    /**
     * 开关状态 0-正常显示标语  1-隐藏标语
     */
    @SerializedName("hide_slogan")
    public int hide_slogan = 0;

    /**
     * Any value other than 1 keeps slogans shown.
     */
    public boolean hideSlogan() {
        return hide_slogan == 1;
    }

    /**
     * Serializable because the outer config holds a list of these and is itself serialized.
     */
    public static class Slogan implements Serializable {

        /**
         * 动画效果
         */
        @SerializedName("slogan_anim_type")
        public int slogan_anim_type;

        @SerializedName("slogan_url")
        public String slogan_url = "";
    }
}
