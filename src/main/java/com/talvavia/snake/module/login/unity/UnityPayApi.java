/*
 * Pays by copying Unity pay parameters into AppleInfo and OrderInfo objects, passing them to
 * AliApi.doPay, and translating AliApi's result into SdkPayCallback calls. Missing product or
 * order info leaves the matching object at its defaults instead of failing, but payParams itself
 * must not be null.
 */
package com.talvavia.snake.module.login.unity;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.unity.UnityPayParams;
import com.talvavia.snake.module.login.AliApi;
import com.talvavia.snake.module.pay.order.OrderInfo;

public class UnityPayApi implements IUnityThirdPayApi {
    @Override
    public void doPay(Activity activity, UnityPayParams payParams, SdkPayCallback sdkPayCallback) {

        AppleInfo appleInfo = new AppleInfo();
        UnityPayParams.PayProductInfo payProductInfo = payParams.pay_product_info;
        if (payProductInfo != null) {
            // The cast narrows goods_id to int, so values outside int range are not kept intact.
            appleInfo.goods_id = (int) payProductInfo.goods_id;
            appleInfo.goods_price = payProductInfo.goods_price;
            appleInfo.diamond = payProductInfo.diamond;
            appleInfo.goods_name = payProductInfo.goods_name;
            appleInfo.imgurl = payProductInfo.imgurl;
            appleInfo.tips = payProductInfo.tips;
        }

        OrderInfo orderInfo = new OrderInfo();
        UnityPayParams.PayOrderInfo payOrderInfo = payParams.pay_order_info;
        if (payOrderInfo != null) {
            orderInfo.order_id = payOrderInfo.order_id;
            orderInfo.other_openid = payOrderInfo.other_openid;
            orderInfo.prepay_id = payOrderInfo.prepay_id;
            orderInfo.web_url = payOrderInfo.web_url;
            orderInfo.amount = payOrderInfo.amount;
            orderInfo.notifyUrl = payOrderInfo.notifyUrl;
            orderInfo.cpOrderId = payOrderInfo.cpOrderId;
            orderInfo.accountId = payOrderInfo.accountId;
            orderInfo.signType = payOrderInfo.signType;
            orderInfo.sign = payOrderInfo.sign;
        }

        // A null sdkPayCallback is allowed; success reports an empty JsonObject and failure passes
        // AliApi's message through.
        AliApi.doPay(activity, appleInfo, orderInfo, new AliApi.AliPayCallback() {
            @Override
            public void onFail(String msg) {
                if (sdkPayCallback != null) {
                    sdkPayCallback.onFail(msg);
                }
            }

            @Override
            public void onSuccess() {
                if (sdkPayCallback != null) {
                    sdkPayCallback.onPaySuccess(new JsonObject());
                }
            }
        });
    }
}
