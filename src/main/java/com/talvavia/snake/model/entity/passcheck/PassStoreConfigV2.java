/*
 * V2 pass store settings, filled by PassCheckConfigAdapter when it is built for V2. Unlike the
 * original store, exchange items are ExchangeStore entries with their own price, buy limit, rank
 * requirement and VIP requirement instead of PackModel. The high store, its image and its
 * animation keep the same shape as in the original.
 */
package com.talvavia.snake.model.entity.passcheck;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;

import java.util.List;

public class PassStoreConfigV2 { // 通行证中的商店

    @SerializedName("rank_price")
    public PriceInfoModel rank_price; // 兑换段位的价格信息
    @SerializedName("exchange_store")
    public List<ExchangeStore> exchange_store; // 兑换商店商品列表
    @SerializedName("high_store")
    public List<PackModel> high_store; // 高级商品列表
    @SerializedName("high_store_imgurl")
    public String high_store_imgurl = ""; // 高级商店图片链接
    @SerializedName("high_store_anim")
    public String high_store_anim = "";

    /**
     * One exchangeable item as sent by the server; every field comes straight from JSON, and any
     * numeric field left out stays 0.
     */
    public static class ExchangeStore {
        @SerializedName("buy_limit")
        public int buy_limit;
        @SerializedName("id")
        public int id;
        @SerializedName("imgurl")
        public String imgurl;
        @SerializedName("nabob_addition")
        public float nabob_addition;
        @SerializedName("name")
        public String name;
        @SerializedName("num")
        public int num;
        @SerializedName("price")
        public Price price;
        @SerializedName("rank_limit")
        public int rank_limit;  //达到多少段位才可以兑换
        @SerializedName("type")
        public int type;
        @SerializedName("desc")
        public String desc;
        @SerializedName("need_vip")
        public int need_vip; //所需VIP等级
        @SerializedName("skin_id")
        public int skin_id;
        @SerializedName("time_unit")
        public long time_unit;
        @SerializedName("use_info")
        public String use_info;

        /**
         * Nested price of an exchange item, holding type, num and discount as plain ints that stay
         * 0 when absent.
         */
        public static class Price {
            @SerializedName("discount")
            public int discount;
            @SerializedName("num")
            public int num;
            @SerializedName("type")
            public int type;
        }

    }
}
