/*
 * Gson-mapped activity badge with a start and end time, a string-to-string map read from the JSON
 * key list, and a description. The getters for desc and map never return null and fall back to an
 * empty string or an empty map.
 */
package com.talvavia.snake.model.entity.article.good.paystate;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ActBadge {

    @SerializedName("end_time")
    long endTime;
    @SerializedName("start_time")
    long startTime;
    @SerializedName("list")
    HashMap<String,String> map;
    @SerializedName("desc")
    String desc;

    public String getDesc() {
        if (desc == null){
            return "";
        }
        return desc;
    }

    public long getEndTime() {
        return endTime;
    }

    public HashMap<String, String> getMap() {
        if (map == null){
            // A fresh map is made on each call, so entries put into it are not kept on the badge.
            return new HashMap<>();
        }
        return map;
    }

    public long getStartTime() {
        return startTime;
    }
}
