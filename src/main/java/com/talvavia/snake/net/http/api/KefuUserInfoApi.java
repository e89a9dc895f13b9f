/*
 * Fetches the info with the two-argument SkHttpClient.post, which takes no parameter map, against
 * the CustomUrl constant. KefuUserInfoHandler passes the result to the callback.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.module.customerservice.model.KefuUserInfo;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.KefuUserInfoHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class KefuUserInfoApi {
    public static void getKefuUserInfo(BaseHandler.Callback<KefuUserInfo> callback){
        SkHttpClient.post(CustomUrl.TOOL_API_GET_KEFU_USER_INFO, new KefuUserInfoHandler(callback));
    }
}
