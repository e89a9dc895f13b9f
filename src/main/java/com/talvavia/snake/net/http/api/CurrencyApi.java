/*
 * Converts currency by posting the currency type and item id to the convert endpoint.
 * ConvertCurrencyHandler then delivers the resulting reward list to the callback.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.prop.ConvertCurrencyHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class CurrencyApi {
    public static void ConvertCurrency(int type, int itemId,
                                       final BaseHandler.Callback<ArrayList<RewardInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Both ints are sent as decimal strings; for example, type 2 and itemId 15 become "2" and
        // "15".
        params.put("currency_type", String.valueOf(type));
        params.put("item_id", String.valueOf(itemId));
        SkHttpClient.post(UrlConfig.CONVERT_CURRENCY, params, new ConvertCurrencyHandler(callback));
    }
}
