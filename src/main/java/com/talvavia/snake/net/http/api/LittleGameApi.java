/*
 * Fetches the little game configuration by posting an empty parameter map. LittleGameHandler
 * handles the reply for a callback typed for LittleGameConfig.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.model.entity.littlegame.LittleGameConfig;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.littlegame.LittleGameHandler;

import java.util.HashMap;

public class LittleGameApi {

    /**
     * 获取小游戏配置信息
     * @param callback callback
     */
    public static void getLittleGameConfig(BaseHandler.Callback<LittleGameConfig> callback){
        HashMap<String, String> params = new HashMap<>();
        // The map is empty but not null, so the request is sent with no parameters.
        SkHttpClient.post(UrlConfig.GET_LITTLE_GAME_CONFIG, params, new LittleGameHandler(callback));
    }
}
