/*
 * Reads the second skin UGC entry (icon, link and a time window in seconds) from "skin_ugc_v2". An
 * empty instance is returned when that key is absent, is not an object, or raises a syntax error.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.talvavia.snake.net.ServerTimeHelper;

public class SkinUgcConfigV2 {
    public String icon_imgurl;      //入口图标
    public String btn_link;         //入口界面
    public long start_time;
    public long end_time;

    public static SkinUgcConfigV2 parseConfig(JsonObject configJson, Gson gson) {
        try {
            if (configJson.has("skin_ugc_v2") && configJson.get("skin_ugc_v2").isJsonObject()) {
                JsonObject jsonObject = configJson.get("skin_ugc_v2").getAsJsonObject();
                return gson.fromJson(jsonObject, SkinUgcConfigV2.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }


        return new SkinUgcConfigV2();
    }

    /**
     * Compares corrected server seconds with both bounds inclusively; with the default bounds of 0
     * it is false for every positive time.
     */
    public boolean inActiveTime() {
        long serverSeconds = ServerTimeHelper.getCorrectTimeSeconds();
        return (serverSeconds >= start_time && serverSeconds <= end_time);
    }

}
