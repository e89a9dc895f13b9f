/*
 * Requests elite rank info with an empty parameter map, leaving the result to GetPrimeInfoHandler
 * and its callback.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.net.http.RankUrl;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.score_api.GetPrimeInfoHandler;

import java.util.HashMap;

public final class RankApi {

    /**
     * 获取精英段位信息
     */
    public static void getPrimeInfo(GetPrimeInfoHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        SkHttpClient.post(RankUrl.GET_PRIME_INFO_API, params, new GetPrimeInfoHandler(callback));
    }
}
