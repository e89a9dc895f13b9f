/*
 * Gson-mapped payment request made of an int pay_platform code, an order block and a product
 * block. Most fields have no @SerializedName, so under Gson's default naming the JSON key is the
 * field name itself.
 */
package com.talvavia.snake.model.entity.unity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class UnityPayParams {

    public int pay_platform;
    public PayOrderInfo pay_order_info;
    public PayProductInfo pay_product_info;

    /**
     * Order fields for several channels sit side by side in one flat class; keys a payload omits
     * stay null or 0.
     */
    public static class PayOrderInfo {

        public String sign;
        /**
         * cp_order_id and cpOrderId, like sign_type and signType or notify_url and notifyUrl, are
         * distinct keys; Gson fills only the spelling the payload uses.
         */
        public String cp_order_id;
        public String signType;
        //OPPO
        public String cpOrderId;
        /**
         * These annotations repeat the field names, so they do not change the keys.
         */
        @SerializedName("userId")
        public String userId;
        @SerializedName("userName")
        public String userName;
        @SerializedName("productName")
        public String productName;
        @SerializedName("payAmount")
        public int payAmount;
        @SerializedName("tradeNo")
        public String tradeNo;

        public String product_id;
        public String order_id;
        public String user_info;
        public String product_subject;
        public String product_body;
        public String product_unit;
        public int product_per_price;
        public int total_price;
        public int buy_amount;
        public String notifyUrl;
        public String url_params;
        public String web_url;
        public int pay_type;

        //IAPService
        public String app_id;
        public String other_openid;
        public String transid;
        public String access_key;
        public String prepay_id;
        public String token;
        //应用宝
        public long create_time;
        public String notify_url;
        public String sign_type;//应用宝

        // 魅族
        public String uid;

        //坚果
        public String url;

        //Vivo
        public String vivo_order_id;
        public String accountId;
        public int ret;
        /**
         * amount is kept as a String, unlike the int payAmount.
         */
        public String amount;
        public int game_money;

        //豆趣Pay
        public JsonObject external_order_payload;
    }


    /**
     * String fields here start as empty strings, so an absent key gives an empty id or name rather
     * than null; the long ids start at 0.
     */
    public static class PayProductInfo {
        public long goods_id;
        public String goods_name = "";
        public int goods_price;
        //三星店支付相关
        public int subscribe;
        public int diamond;
        //百度支付商品id
        public String baidu_product_id = "";
        //小米支付商品id
        public String xiaomi_product_id = "";
        //苹果支付商品id
        public String apple_product_id = "";
        //酷派产品id
        public long coolpad_product_id;
        //联想支付商品id
        public long lenovo_product_id;
        public String imgurl = "";
        public String tips = "";
    }
}
