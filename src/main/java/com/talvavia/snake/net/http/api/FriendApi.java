/*
 * Requests the follower list for a time window bounded by toptime and bottomtime. Both longs are
 * sent as decimal strings, and FansListHandler parses the reply for the callback.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.friend.FansListHandler;

import java.util.HashMap;

public class FriendApi {
    public static void getFollowerList(long toptime, long bottometime, FansListHandler.FansInfoCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("toptime", String.valueOf(toptime));
        // The parameter is named bottometime, but it is sent under the key bottomtime.
        params.put("bottomtime", String.valueOf(bottometime));
        SkHttpClient.post(UrlConfig.FRIEND_API_GET_FOLLOWER_LIST, params, new FansListHandler(callback));
    }
}
