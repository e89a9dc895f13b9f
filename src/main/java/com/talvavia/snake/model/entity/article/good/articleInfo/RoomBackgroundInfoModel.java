package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 房间背景物品的info模型
 */
public class RoomBackgroundInfoModel extends VoiceRoomInfoModel {

    /** 动态预览图地址 */
    @SerializedName("dynamic_preview_url")
    public String dynamic_preview_url;

    /** 动画类型 */
    @SerializedName("dynamic_anim_type")
    public int dynamic_anim_type;
}
