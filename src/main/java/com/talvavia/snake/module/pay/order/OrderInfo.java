/*
 * Gson-mapped data holder for an order's payment parameters, covering several payment channels in
 * one flat object with only public fields.
 */
package com.talvavia.snake.module.pay.order;

import com.google.gson.annotations.SerializedName;

public class OrderInfo {
    public long create_time;
    public String access_key;
    public String web_url;
    /**
     * These annotations repeat the field name, so the JSON key matches the field name.
     */
    @SerializedName("tradeNo")
    public String tradeNo;
    @SerializedName("userName")
    public String userName;
    @SerializedName("userId")
    public String userId;
    /**
     * Unannotated fields take their JSON key from the field name. For example, cp_order_id and
     * cpOrderId, or notify_url and notifyUrl, are read from separate keys.
     */
    public String notify_url;
    public String sign_type;
    public String product_subject;
    public String product_body;
    public int product_per_price;
    public String product_unit;
    public String product_id;
    public String order_id;
    public String accountId;
    public String cpOrderId;
    public String cp_order_id;
    public String transid;
    public String sign;
    public String signType;
    public String app_id;
    public String uid;
    /**
     * Numeric fields stay 0 when their key is absent from the JSON.
     */
    public int total_price;
    public int buy_amount;
    public int pay_type;
    public String vivo_order_id;
    public String prepay_id;
    public String amount;
    public String user_info;
    public int game_money;
    public String other_openid;
    public String notifyUrl;
    public String url;
    public String url_params;

    @SerializedName("productName")
    public String productName;
    @SerializedName("payAmount")
    public int payAmount;

    public String external_order_payload;



}
