/*
 * Holds the broadcast show settings read from "super_show": a time window, an animation address
 * and type, and a skin id.
 */
package com.talvavia.snake.app.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.json.JsonParsing;

public class SuperShowConfig {
    /*
     # 世界广播
    "super_show":{
        "skin_id": 884,
        "anim_type": 1,    //1-图片
        "start_time": 1592547366,
        "end_time": 1592547366
    }
     */
    @SerializedName("start_time")
    public long start_time;
    @SerializedName("end_time")
    public long end_time;
    @SerializedName("anim_url")
    public String anim_url;
    @SerializedName("anim_type")
    public int anim_type;
    @SerializedName("skin_id")
    public int skin_id;
    /**
     * JsonParsing extracts the "super_show" value as this type. A null result becomes an empty
     * instance with every number 0 and the address null.
     */
    public static SuperShowConfig parseConfig(JsonObject json) {
        SuperShowConfig info = new JsonParsing(json).get("super_show", new TypeToken<SuperShowConfig>(){});
        return info == null ? new SuperShowConfig() : info;
    }

}
