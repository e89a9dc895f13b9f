package com.talvavia.snake.model.entity.article.reward;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.AppleInfo;

/**
 * The life (endless) mode pack picked by excite_btn_pack_id from excite_pack_list.
 */
public class LifePackInfo extends ChargePackBaseModel {
    @SerializedName("goods_info")
    public AppleInfo goodsInfo;
    public String tips_imgurl;
    public int pack_id;
    public int goods_id;
    public int state;
}
