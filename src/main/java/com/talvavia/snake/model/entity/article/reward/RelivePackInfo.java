package com.talvavia.snake.model.entity.article.reward;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.AppleInfo;

/**
 * One entry of excite_pack_list: a pack offered when the player may revive.
 */
public class RelivePackInfo extends ChargePackBaseModel {
    @SerializedName("goods_info")
    public AppleInfo goodsInfo;
    public String tips_imgurl;
    public int pack_id;
    public int goods_id;
    public int state;
}
