/*
 * Sends statistics events for the currency-shortfall dialog, each with the pay scene and pack id
 * attached as parameters.
 */
package com.talvavia.snake.module.reward.chargepack.applepack;

import android.content.Context;

import com.talvavia.snake.helper.statictics.AppStaticsUtil;

/**
 * 缺钱弹窗填补打点
 */
public class CurrencyStasticHelper {
    /**
     * 货币不足 填补弹窗展示
     */
    public static final String CurrencyDialogShow = "CurrencyDialogShow";

    /**
     * 货币不足 点击购买
     */
    public static final String CurrencyDialogClick = "CurrencyDialogClick";

    /**
     * 货币不足 购买成功
     */
    public static final String CurrencyDialogBuySuccess = "CurrencyDialogBuySuccess";


    /**
     * 用户充值来源
     */
    public static final String PaySource = "PaySource";
    /**
     * 充值礼包ID
     */
    public static final String PayPackId = "PayPackId";

    /**
     * Both ints become strings via String.valueOf. For example, scene 3 and pack 101 are sent as
     * "3" and "101" under PaySource and PayPackId.
     */
    public static void event(Context context, String eventName, int paySource, int packId) {
        new AppStaticsUtil.EventBuilder(context)
                .eventId(eventName)
                .addParam(PaySource, String.valueOf(paySource))
                .addParam(PayPackId, String.valueOf(packId))
                .excute();
    }
}
