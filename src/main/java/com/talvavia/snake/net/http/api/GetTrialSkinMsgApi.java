/*
 * Posts an empty parameter map to the skin trial endpoint. SkinTrialMsgHandler reports the reply
 * to the callback, which is passed in under the name handler.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.SkinTrialMsgHandler;

import java.util.HashMap;

/**
 * 获取经典皮肤试玩的相关信息
 */
public class GetTrialSkinMsgApi {

    /**
     * 获取经典皮肤试玩的相关信息
     *
     * @param handler handler
     */
    public static void getTrialSkinMsg(SkinTrialMsgHandler.Callback handler) {
        HashMap<String, String> params = new HashMap<>();
        SkHttpClient.post(UrlConfig.GET_SKIN_TRIAL_MSG, params, new SkinTrialMsgHandler(handler));
    }
}
