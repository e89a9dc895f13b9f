/*
 * Requests the charm ranking and the fame list, delivering the parsed server models through
 * handler callbacks.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.model.entity.social.charmRank.CharmRankServerModel;
import com.talvavia.snake.model.entity.social.charmRank.FameListServerModel;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.charm.CharmRankHandler;
import com.talvavia.snake.net.http.handler.charm.FameListHandler;

import java.util.HashMap;

public class CharmApi {

    /**
     * Unlike the rank call, this uses GET, with count and offset sent as paging parameters in
     * decimal text.
     */
    public static void getFameListModel(int count, long offset, BaseHandler.Callback<FameListServerModel> cb) {
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("count", String.valueOf(count));
        new_params.put("offset", String.valueOf(offset));
        SkHttpClient.get(UserUrl.CHARM_FAME_LIST, new_params, new FameListHandler(cb));
    }

    public static void getCharmRankModel(BaseHandler.Callback<CharmRankServerModel> cb) {
        // POST with no parameters of its own, because the two-argument post passes null.
        SkHttpClient.post(UserUrl.CHARM_RANK_LIST, new CharmRankHandler(cb));
    }


}
