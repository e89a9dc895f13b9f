/*
 * Reads the unity_qualifying_open_config section into a list of open weekdays and a daily HH:mm
 * window, and reports whether such a schedule is configured. parse never returns null: a missing
 * section or a null parse result becomes an empty default instance. A private helper compares the
 * hour-minute text of a timestamp against the window.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.string.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 多人组团模式开放配置
 */
public class UnityTeamGameOpenConfig {
    @SerializedName(value = "weekdays")             public List<Integer> weekdays = new ArrayList<>();
    @SerializedName(value = "day_start_time")       public String day_start_time; // 格式：08:00
    @SerializedName(value = "day_end_time")         public String day_end_time;  // 格式：23:59

    /**
     * 判断给定时间是否在 [startTime, endTime) 区间内
     */
    private boolean betweenTimeString(long curTime, String startTime, String endTime) {
        // The timestamp is formatted by TimeUtil.longToMin, and all three strings must split on
        // ':' into exactly two parts. The colons are then dropped and the results compared as
        // integers, so "08:00", "12:30" and "23:59" become 800, 1230 and 2359, and 1230 falls in
        // range.
        try {
            String curTimeStr = TimeUtil.longToMin(curTime);
            String[] curTimeSplit = curTimeStr.split(":");
            String[] startTimeSplit = startTime.split(":");
            String[] endTimeSplit = endTime.split(":");
            if (curTimeSplit.length != startTimeSplit.length || curTimeSplit.length != endTimeSplit.length || curTimeSplit.length != 2) {
                return false;
            }
            int curTimeInt = Integer.parseInt(curTimeStr.replace(":", ""));
            int startTimeInt = Integer.parseInt(startTime.replace(":", ""));
            int endTimeInt = Integer.parseInt(endTime.replace(":", ""));
            // The end is exclusive, so "23:59" itself is outside. A window that wraps past
            // midnight, such as 2200 to 0200, can never match.
            return curTimeInt >= startTimeInt && curTimeInt < endTimeInt;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static UnityTeamGameOpenConfig parse(JsonObject jsonObject, Gson mGson) {
        if (!jsonObject.has("unity_qualifying_open_config")) {
            return new UnityTeamGameOpenConfig();
        }
        UnityTeamGameOpenConfig config = mGson.fromJson(jsonObject.get("unity_qualifying_open_config").getAsJsonObject(), UnityTeamGameOpenConfig.class);
        return config == null ? new UnityTeamGameOpenConfig() : config;
    }

    /**
     * 是否配置了开放时间：有开放星期，且起止时间不同时为 00:00
     */
    public boolean inOpenTime() {
        // Only the configuration is checked here, never the clock or the current weekday. A null
        // start or end time counts as not "00:00", so it still counts as configured.
        return weekdays != null && weekdays.size() != 0 && (!"00:00".equals(day_start_time) || !"00:00".equals(day_end_time));
    }
}
