/*
 * Starts a web-page payment in two stages. PayApi first creates an order with pay platform 3, and
 * only on success is that order handed to WXH5payActivity to open its payment page. Each success,
 * failure message and failure code from either stage is forwarded to the caller's callback, and is
 * dropped when that callback is null.
 */
package com.talvavia.snake.module.pay.wxh5;

import android.content.Context;

import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.callback.ChannelCallback;
import com.talvavia.snake.module.pay.callback.OrderCreateCallback;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;
import com.talvavia.snake.module.pay.order.OrderInfo;

public class WXH5PayApi {

    public static void doPay(final Context context, final OrderCreateBuilder orderCreateBuilder,
                             final ChannelCallback callback) {

        // The caller's builder gets platform value 3 set on it before the order request is sent.
        PayApi.createOrder(context, orderCreateBuilder.setPayPlatform(3), new OrderCreateCallback() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                WXH5payActivity.doPay(context, orderCreateBuilder.appleInfo, orderInfo, new ChannelCallback() {
                    @Override
                    public void onFail(String failInfo) {
                        if (callback != null) {
                            callback.onFail(failInfo);
                        }
                    }

                    @Override
                    public void onSuccess(OrderInfo data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onFailCode(int errCode) {
                // The base callback's own handling runs before the code is passed on.
                super.onFailCode(errCode);
                if (callback != null) {
                    callback.onFailCode(errCode);
                }
            }

            @Override
            public void onFail(String failInfo) {
                if (callback != null) {
                    callback.onFail(failInfo);
                }
            }
        });
    }

}
