/*
 * Sends one wear-record request per call: the item type and id with a wear time in seconds from
 * the server-corrected clock. It adds an extra JSON marker when a nonzero teamSkin value is
 * passed.
 */
package com.talvavia.snake.model.manager.article;

import com.google.gson.JsonObject;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.net.ConfigApi;
import com.talvavia.snake.net.ServerTimeHelper;

/**
 * Description:上报穿戴装备信息的请求由此处统一发出
 */

public class WearResourceReportUtil {
    public static void report(int type, int id) {
        report(type, id, 0);
    }

    /**
     * The wear time divides the corrected clock value by 1000, turning milliseconds into seconds.
     */
    public static void report(int type, int id, int teamSkin) {
        HttpRqBody body = HttpRqBody.create()
                .put("item_type", type)
                .put("item_id", id)
                .put("wear_time", ServerTimeHelper.getCorrectTime() / 1000L);

        JsonObject obj = null;
        // Any nonzero teamSkin sends extra as the string {"is_team_skin":true}; zero, the default
        // from the two-argument call, sends no extra field.
        if (teamSkin != 0) {
            obj = new JsonObject();
            obj.addProperty("is_team_skin", true);
        }

        if (obj != null) {
            body.put("extra", obj.toString());
        }

        // subscribe() starts the request with no result or error callback, so the response is not
        // read here.
        AssemblyServer.get(INetAssembly.class).getApi(ConfigApi.class)
                .uploadWearResourceSalog(body.build())
                .subscribe();
    }
}
