/*
 * Maps farm_config into a FarmConfig. parseConfig returns a default instance when the key is
 * missing, is not an object or fails to parse. The two checks test the activity window against
 * corrected server time and test the entry_open flag.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.net.ServerTimeHelper;

public class FarmConfig {

    @SerializedName("link_url")
    public String link_url;// 活动链接
    @SerializedName("need_skin_num")
    public int need_skin_num;// 佩戴皮肤数量

    @SerializedName("start_time")
    public long start_time;// 活动开始时间

    @SerializedName("end_time")
    public long end_time;// 活动结束时间

    @SerializedName("icon_url")
    public String icon_url;// 主页icon

    @SerializedName("entry_open")
    public int entry_open = 0;


    public static FarmConfig parseConfig(JsonObject data,Gson gson){
        try {
            if(data.has("farm_config") && data.get("farm_config").isJsonObject()){
                return gson.fromJson(data.get("farm_config").getAsJsonObject(),FarmConfig.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new FarmConfig();
    }

    /**
     * Both bounds are inclusive and in seconds: with start 100 and end 200, times 100 and 200 both
     * count. A default instance has both bounds at 0.
     */
    public boolean inActiveTime(){
        long currCorrectTime = ServerTimeHelper.getCorrectTimeSeconds();
        return currCorrectTime >= start_time && currCorrectTime <= end_time;
    }

    /**
     * Only the value 1 shows the icon; the default 0 and any other value hide it.
     */
    public boolean showIcon(){
        return entry_open == 1;
    }
}
