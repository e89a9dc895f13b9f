/*
 * Spends show-increase cards by sending the item id and count, then passes the server's resulting
 * "show" value to the callback as an Integer.
 */
package com.talvavia.snake.net.http.api;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.HashMap;

public class ShowIncreaseApi {

    // 使用展出增量
    public static void useShowIncreaseCard(int itemId, int num, final BaseHandler.Callback<Integer> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Both numbers go out as decimal strings; itemId 7 and num 2 become "7" and "2".
        params.put("item_id", String.valueOf(itemId));
        params.put("num", String.valueOf(num));
        SkHttpClient.post(UrlConfig.USE_SHOW_INCREASE_CARD, params, new BaseHandler() {
            @Override
            public void onOk(JsonObject data) {
                JsonObject json = data.getAsJsonObject("data");
                // show is read from the data member of the reply and delivered with an empty
                // message.
                int show = json.get("show").getAsInt();
                if (json.isJsonObject()) {
                    callback.onSuccess(show, "");
                } else {
                    callback.onFail("数据异常");
                }
            }

            @Override
            public void onFail(String msg, JsonObject data) {
                // The server message is forwarded as is. The callback is used without a null check
                // in both paths, so callers must supply one.
                callback.onFail(msg);
            }
        });
    }
}
