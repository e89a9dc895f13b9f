/*
 * Reads the same farm_config object as FarmConfig into a different shape. parseConfig returns a
 * default instance when the key is missing, is not an object or fails to parse; isGuideOpen then
 * reports the home prompt switch.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class FarmConfigV2 {


    @SerializedName("act_id")
    public String actId;

    @SerializedName("unlock_need_skin_num")
    public int unlock_need_skin_num;// 佩戴皮肤数量


    @SerializedName("home_prompt")
    public FarmHomePrompt farmHomePrompt;


    public static class FarmHomePrompt {

        boolean open_switch = false;
    }


    /**
     * @return config.
     */
    public static FarmConfigV2 parseConfig(JsonObject data, Gson gson) {
        try {
            if (data.has("farm_config") && data.get("farm_config").isJsonObject()) {
                return gson.fromJson(data.get("farm_config").getAsJsonObject(), FarmConfigV2.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new FarmConfigV2();
    }


    /**
     * 生长季弹窗引导是否可显示
     */
    public boolean isGuideOpen() {
        // Returns false when home_prompt is missing as well as when its switch is off, so the
        // default instance reports the guide as closed.
        return farmHomePrompt != null && farmHomePrompt.open_switch;
    }
}
