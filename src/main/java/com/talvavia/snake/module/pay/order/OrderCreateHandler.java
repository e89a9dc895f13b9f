/*
 * Turns a successful order creation reply into an OrderInfo and hands it to an
 * OrderCreateCallback. onOk copies fields from the data object: order_id must exist, a fixed group
 * of string fields falls back to "" when absent, and the remaining fields are set only when
 * present, keeping OrderInfo's own defaults otherwise. Message failures go to onFail, and typed
 * failures go to onFailCode after BaseHandler's own handling.
 */
package com.talvavia.snake.module.pay.order;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.pay.callback.OrderCreateCallback;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class OrderCreateHandler extends BaseHandler {

    OrderCreateCallback callback;

    public OrderCreateHandler(OrderCreateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject obj) throws Exception {

        // A missing or non-object data key throws here, before onSuccess is reached.
        JsonObject data = obj.get("data").getAsJsonObject();

        String web_url = "";
        // Wrapped so that a web_url whose value cannot be read as a string, such as JSON null,
        // leaves web_url as "" instead of throwing.
        try {
            web_url = data.has("web_url") ? data.get("web_url").getAsString() : "";
        } catch (Throwable ignore) {
        }

        // order_id is required: unlike the optional fields it has no has() check, so its absence
        // throws.
        String order_id = data.get("order_id").getAsString();
        // Example: data {"order_id":"A1","prepay_id":"P9"} yields prepay_id "P9" and "" for
        // other_openid, access_key, vivo_order_id, notify_url, url_params and url.
        String prepay_id = data.has("prepay_id") ? data.get("prepay_id").getAsString() : "";
        String other_openid = data.has("other_openid") ? data.get("other_openid").getAsString() : "";
        String access_key = data.has("access_key") ? data.get("access_key").getAsString() : "";
        String vivo_order_id = data.has("vivo_order_id") ? data.get("vivo_order_id").getAsString() : "";
        String notify_url = data.has("notify_url") ? data.get("notify_url").getAsString() : "";

        String url_params = data.has("url_params") ? data.get("url_params").getAsString() : "";
        String url = data.has("url") ? data.get("url").getAsString() : "";
        String transid = "";
        if (data.has("transid")) {
            transid = data.get("transid").getAsString();
        }

        // From here each field is written only when its key exists, so absent keys keep whatever
        // value OrderInfo starts with.
        OrderInfo orderInfo = new OrderInfo();

        if (data.has("amount"))
            orderInfo.amount = data.get("amount").getAsString();
        // Camel-case keys such as notifyUrl, cpOrderId and signType fill different fields from the
        // snake-case notify_url, cp_order_id and sign_type read elsewhere; a reply may carry
        // either form or both.
        if (data.has("notifyUrl"))
            orderInfo.notifyUrl = data.get("notifyUrl").getAsString();
        if (data.has("cpOrderId"))
            orderInfo.cpOrderId = data.get("cpOrderId").getAsString();
        if (data.has("accountId"))
            orderInfo.accountId = data.get("accountId").getAsString();
        if (data.has("signType"))
            orderInfo.signType = data.get("signType").getAsString();
        if (data.has("sign"))
            orderInfo.sign = data.get("sign").getAsString();

        if (data.has("app_id"))
            orderInfo.app_id = data.get("app_id").getAsString();

        if (data.has("cp_order_id"))
            orderInfo.cp_order_id = data.get("cp_order_id").getAsString();
        if (data.has("uid"))
            orderInfo.uid = data.get("uid").getAsString();
        if (data.has("product_id"))
            orderInfo.product_id = data.get("product_id").getAsString();
        if (data.has("product_subject"))
            orderInfo.product_subject = data.get("product_subject").getAsString();
        if (data.has("product_body"))
            orderInfo.product_body = data.get("product_body").getAsString();
        if (data.has("product_unit"))
            orderInfo.product_unit = data.get("product_unit").getAsString();
        // getAsInt and getAsLong also parse numeric strings, and they throw on non-numeric text.
        if (data.has("buy_amount"))
            orderInfo.buy_amount = data.get("buy_amount").getAsInt();
        if (data.has("product_per_price"))
            orderInfo.product_per_price = data.get("product_per_price").getAsInt();
        if (data.has("total_price"))
            orderInfo.total_price = data.get("total_price").getAsInt();
        if (data.has("create_time"))
            orderInfo.create_time = data.get("create_time").getAsLong();
        if (data.has("pay_type"))
            orderInfo.pay_type = data.get("pay_type").getAsInt();
        if (data.has("user_info"))
            orderInfo.user_info = data.get("user_info").getAsString();
        if (data.has("sign_type"))
            orderInfo.sign_type = data.get("sign_type").getAsString();

        // The payload object is stored as a re-serialized JSON string; a non-object value here
        // throws.
        if (data.has("external_order_payload")) {
            JsonObject external_order_payload = data.get("external_order_payload").getAsJsonObject();
            orderInfo.external_order_payload = external_order_payload.toString();
        }

        if (data.has("tradeNo"))
            orderInfo.tradeNo = data.get("tradeNo").getAsString();
        if (data.has("userName"))
            orderInfo.userName = data.get("userName").getAsString();
        if (data.has("userId"))
            orderInfo.userId = data.get("userId").getAsString();
        if (data.has("productName"))
            orderInfo.productName = data.get("productName").getAsString();
        if (data.has("payAmount"))
            orderInfo.payAmount = data.get("payAmount").getAsInt();
        if (data.has("game_money"))
            orderInfo.game_money = data.get("game_money").getAsInt();

        // The locals read at the top are assigned here, so these fields are never left at
        // OrderInfo's defaults; at most they are "".
        orderInfo.web_url = web_url;
        orderInfo.order_id = order_id;
        orderInfo.prepay_id = prepay_id;
        orderInfo.other_openid = other_openid;
        orderInfo.access_key = access_key;
        orderInfo.vivo_order_id = vivo_order_id;
        orderInfo.notify_url = notify_url;
        orderInfo.url_params = url_params;
        orderInfo.url = url;
        orderInfo.transid = transid;

        callback.onSuccess(orderInfo);
    }

    @Override
    public void onFail(String msg, JsonObject data) {
        callback.onFail(msg);
    }

    /**
     * BaseHandler's handling runs first, then only the error code is forwarded; with
     * OrderCreateCallback's default onFailCode, nothing further happens.
     */
    @Override
    public void onFailWithType(int handleType, int errorCode) {
        super.onFailWithType(handleType, errorCode);
        callback.onFailCode(errorCode);
    }
}
