/*
 * Requests the in-match prop list for a given price. The price is posted as a decimal string, and
 * an inline SimpleHandler maps the reply's data member to a GamePropResult.
 */
package com.talvavia.snake.net.http.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.model.entity.game.GamePropResult;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.SimpleHandler;

import java.util.HashMap;

public class GamePropApi {

    /**
     * 请求游戏对局中道具列表
     *
     * @param price    price
     * @param callback callback
     */
    public static void getGameProp(int price, final BaseHandler.Callback<GamePropResult> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("price", String.valueOf(price));
        SkHttpClient.post(UrlConfig.GET_TEAM_GAME_PROP, params, new SimpleHandler<GamePropResult>(callback) {
            @Override
            public GamePropResult convert(JsonObject data) {
                // getAsJsonObject returns null when data is absent, and Gson's fromJson returns
                // null for a null element. A data value that is not an object makes
                // getAsJsonObject throw.
                return new Gson().fromJson(data.getAsJsonObject("data"), GamePropResult.class);
            }
        });
    }
}
