/*
 * Sends the coin-grab requests: the rank list, buying a happy coin, and claiming the low-income
 * allowance. Each request gets its own handler that wraps the caller's callback.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.robcoin.RobCoinBuyCoinHandler;
import com.talvavia.snake.net.http.handler.robcoin.RobCoinLowPromiseHandler;
import com.talvavia.snake.net.http.handler.robcoin.RobCoinRankHandler;

import java.util.HashMap;

public class RobCoinApi {

    //get_rank
    public static void getRobCoinRank(BaseHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The minor-limit flag from VerifyManager is read at call time and sent as 1 or 0.
        params.put("is_underage", VerifyManager.isMinorFeaturesLimit() ? "1" : "0");
        SkHttpClient.post(UrlConfig.ROBCOIN_GET_RANK, params, new RobCoinRankHandler(callback));
    }

    // 购买红包
    public static void buyHappyCoin(String id, String moneyType, RobCoinBuyCoinHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("happycoin_id", id);
        params.put("money_type", moneyType);
        SkHttpClient.post(UrlConfig.ROBCOIN_BUY_HAPPY_COIN, params, new RobCoinBuyCoinHandler(callback));
    }

    //领取低保金额
    public static void receiveLowPromiseHappyCoin(RobCoinLowPromiseHandler.Callback callback) {
        // Uses the SkHttpClient.post overload without a parameter map, because the request carries
        // no fields of its own.
        SkHttpClient.post(UrlConfig.ROBCOIN_RECEIVE_LOW_INCOME, new RobCoinLowPromiseHandler(callback));
    }
}
