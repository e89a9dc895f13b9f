package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 进场特效的info模型
 */
public class RoomEnterEffectInfoModel extends VoiceRoomInfoModel {

    /** 文字提示 */
    @SerializedName("enter_tip")
    public String enter_tip;

    /** 进场特效地址 */
    @SerializedName("enter_effect_url")
    public String enter_effect_url;

    /** 进场特效类型 */
    @SerializedName("enter_anim_type")
    public int enter_anim_type;

    /** 大进场类型 */
    @SerializedName("big_enter_anim_type")
    public int big_enter_anim_type;

    /** 大进场地址 */
    @SerializedName("big_enter_effect_url")
    public String big_enter_effect_url;

}
