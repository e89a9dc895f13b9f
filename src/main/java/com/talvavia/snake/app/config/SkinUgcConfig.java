/*
 * Reads the skin UGC entry (icon, link and a time window in seconds) from "skin_ugc". It falls
 * back to an empty instance when the key is missing, is not an object, or fails to parse.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.talvavia.snake.net.ServerTimeHelper;

public class SkinUgcConfig {
    public String icon_imgurl;      //入口图标
    public String btn_link;         //入口界面
    public long start_time;
    public long end_time;

    public static SkinUgcConfig parseConfig(JsonObject configJson, Gson gson) {
        try {
            if (configJson.has("skin_ugc") && configJson.get("skin_ugc").isJsonObject()) {
                JsonObject jsonObject = configJson.get("skin_ugc").getAsJsonObject();
                return gson.fromJson(jsonObject, SkinUgcConfig.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new SkinUgcConfig();
    }

    /**
     * Inclusive at both ends. A default instance has both ends at 0, so it returns false for any
     * positive server time.
     */
    public boolean inActiveTime() {
        long serverSeconds = ServerTimeHelper.getCorrectTimeSeconds();
        return (serverSeconds >= start_time && serverSeconds <= end_time);
    }

}
