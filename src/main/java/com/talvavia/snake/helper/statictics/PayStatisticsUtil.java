package com.talvavia.snake.helper.statictics;

import android.content.Context;

/**
 * Funnel events of a payment: the order (pay way) view, the minor-verify prompt, the start of a
 * payment and its success. payFrom is the OrderCreateBuilder source and payWay the chosen way
 * (0 Alipay, 1 WeChat, 3 channel).
 */
public class PayStatisticsUtil {

    public static void onShowOrderUI(Context context) {
        new AppStaticsUtil.EventBuilder(context).eventId("PayOrderView").sendToSensor();
    }

    public static void onShowVerifyUI(Context context, int payFrom, int payWay) {
        send(context, "PayVerifyView", payFrom, payWay);
    }

    public static void onShowPayUI(Context context, int payFrom, int payWay) {
        send(context, "PayStart", payFrom, payWay);
    }

    public static void onPaySuccess(Context context, int payFrom, int payWay) {
        send(context, "PaySuccess", payFrom, payWay);
    }

    private static void send(Context context, String eventId, int payFrom, int payWay) {
        new AppStaticsUtil.EventBuilder(context)
                .eventId(eventId)
                .addParam("pay_from", payFrom)
                .addParam("pay_way", payWay)
                .sendToSensor();
    }
}
