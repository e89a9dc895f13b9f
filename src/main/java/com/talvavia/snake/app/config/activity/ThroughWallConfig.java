/*
 * Reads the "endless_through_wall" object from the root config into an activity window and a white
 * list. A missing key, a value that is not an object, or a JsonSyntaxException each give an empty
 * config with zero times, so callers never get null. inActiveTime compares the server-corrected
 * time in seconds against the window, with both ends inclusive.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.List;

public class ThroughWallConfig {
    public long start_time; //活动开始时间，单位秒
    public long end_time; //活动结束时间，单位秒
    public List<String> white_list;

    public static ThroughWallConfig parseConfig(JsonObject root, Gson gson){
        try {
            if(!root.has("endless_through_wall")){
                return new ThroughWallConfig();
            }
            JsonElement element = root.get("endless_through_wall");
            if(!element.isJsonObject()){
                return new ThroughWallConfig();
            }
            // Only reached after the element has been confirmed to be a JSON object.
            return gson.fromJson(root.get("endless_through_wall").getAsJsonObject(), ThroughWallConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new ThroughWallConfig();
    }

    public boolean inActiveTime(){
        long now = ServerTimeHelper.getCorrectTimeSeconds();
        return start_time <= now && end_time >= now;
    }
}
