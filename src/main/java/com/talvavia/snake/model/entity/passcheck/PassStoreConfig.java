/*
 * Original pass store settings: the rank exchange price, the exchange and high-tier pack lists,
 * and high store image and animation strings that start empty rather than null.
 */
package com.talvavia.snake.model.entity.passcheck;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;

import java.util.List;

public class PassStoreConfig { // 通行证中的商店

    @SerializedName("rank_price")
    public PriceInfoModel rank_price; // 兑换段位的价格信息
    @SerializedName("exchange_store")
    public List<PackModel> exchange_store; // 兑换商店商品列表
    @SerializedName("high_store")
    public List<PackModel> high_store; // 高级商品列表
    @SerializedName("high_store_imgurl")
    public String high_store_imgurl = ""; // 高级商店图片链接
    @SerializedName("high_store_anim")
    public String high_store_anim = "";
}
