/*
 * Extends VoiceRoomInfoModel with Gson-mapped colour strings for the nickname, the signature and
 * the signature background, plus a dynamic preview URL and its animation type.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

public class CardUserInfoBgInfoModel extends VoiceRoomInfoModel {
    @SerializedName("nick_name_color")
    public String nick_name_color;
    @SerializedName("sign_color")
    public String sign_color;
    @SerializedName("sign_backgroud_color")
    public String sign_backgroud_color;
    @SerializedName("dynamic_preview_url")
    public String dynamic_preview_url;
    @SerializedName("dynamic_anim_type")
    public int dynamic_anim_type;
}
