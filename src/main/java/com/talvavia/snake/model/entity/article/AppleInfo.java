/*
 * Gson-mapped goods entry with id, name, image, tip, price and diamond amount, plus per-platform
 * product codes; miProductCode is read from JSON key xiaomi_product_id.
 */
package com.talvavia.snake.model.entity.article;

import com.google.gson.annotations.SerializedName;

public class AppleInfo {
    // 特殊数值，代表看广告获得金币
    public static final int WATCH_AD_COIN = -2;
    /**
     * Negative sentinel paired with WATCH_AD_COIN.
     */
    public static final int WATCH_AD_APPLE = -1;

    public int goods_id;
    public String goods_name = "";
    public String imgurl = "";
    public String tips = ""; //用语苹果自定义价格的描述，如用户切换到海外或切换账号后的提示文案

    public int goods_price;        //    商品价格（元）
    public int diamond;            //    购买获得钻石数量
    public int coolpad_product_id; //酷派平台用
    @SerializedName("xiaomi_product_id")
    public String miProductCode; // 小米能用

}
