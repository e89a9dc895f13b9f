/*
 * Posts chip buy and sell requests, each carrying the chip ID and quantity, and passes the
 * server's answer to a ChipTransactHandler.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.ChipTransactHandler;

import java.util.HashMap;

public class ChipApi {


    public static void buyChip(int chipId, int num, ChipTransactHandler.Callback cb) {
        // The initial capacity of 2 only sizes the map for its two entries; it still grows if more
        // are added.
        HashMap<String, String> new_params = new HashMap<String, String>(2);
        new_params.put("chip_id", String.valueOf(chipId));
        new_params.put("num", String.valueOf(num));
        SkHttpClient.post(UrlConfig.CHIP_BUY_API, new_params, new ChipTransactHandler(cb));
    }

    public static void sellChip(int chipId, int num, int costType, ChipTransactHandler.Callback cb) {
        HashMap<String, String> new_params = new HashMap<String, String>();
        new_params.put("chip_id", String.valueOf(chipId));
        new_params.put("num", String.valueOf(num));
        // Selling also sends costType under type, which buying does not.
        new_params.put("type", String.valueOf(costType));
        SkHttpClient.post(UrlConfig.CHIP_SELL_API, new_params, new ChipTransactHandler(cb));
    }


}
