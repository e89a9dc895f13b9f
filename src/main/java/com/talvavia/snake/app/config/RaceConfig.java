/*
 * Holds race settings parsed from "race_config": the activity window, rule and ranking URLs,
 * badges, squad entry limits and the week, month and final schedules. isActiveTime compares server
 * time in seconds with the window. RaceConf's day checks format server time in milliseconds as
 * yyyyMMdd strings and match them against configured day strings. isRaceWeekTime combines
 * getWeekTime with a time-of-day range check.
 */
package com.talvavia.snake.app.config;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RaceConfig {
    // 大奖赛显示icon
    @SerializedName("show_icon")
    public boolean show_icon = false;
    @SerializedName("start_time")
    public long start_time;
    @SerializedName("end_time")
    public long end_time;
    @SerializedName("notify_cd")
    public long notify_cd;
    @SerializedName("race_id")
    public int race_id;

    @SerializedName("home_url")
    public String home_url;
    @SerializedName("join_guide")
    public List<String> join_guide = new ArrayList<>();
    @SerializedName("rules")
    public RulesConfig rules = new RulesConfig();
    @SerializedName("web_urls")
    public WebUrlsConfig web_urls = new WebUrlsConfig();
    @SerializedName("race_conf")
    public RaceConf race_conf = new RaceConf();

    @SerializedName("badge_list")
    public List<BadgeConfig> badge_list = new ArrayList<>();

    @SerializedName("squad_time_limit")   //状元军团入场时间
    public long squad_time_limit;
    @SerializedName("squad_star_limit")   //状元军团入场条件
    public int squad_star_limit;

    /**
     * Without the key a default instance is returned. With it, Gson builds the instance through
     * the no-arg constructor, so absent nested sections keep their initialised defaults.
     */
    public static RaceConfig parseFromConfigJson(JsonObject jsonObject, Gson gson) {
        if (!jsonObject.has("race_config")) {
            return new RaceConfig();
        }
        JsonObject raceJo = jsonObject.get("race_config").getAsJsonObject();
        return gson.fromJson(raceJo, RaceConfig.class);
    }

    /**
     * Both bounds are inclusive. With start_time 100 and end_time 200, the times 100 and 200 are
     * active and 201 is not.
     */
    public boolean isActiveTime() {
        long servertime = ServerTimeHelper.getCorrectTime() / 1000;

        if (servertime >= start_time && servertime <= end_time) {
            return true;
        }
        return false;

    }


    public static class RulesConfig {
        @SerializedName("detail_url")
        public String detail_url;
        @SerializedName("week_short")
        public String week_short;
        @SerializedName("week_url")
        public String week_url;
        @SerializedName("final_short")
        public String final_short;
        @SerializedName("final_url")
        public String final_url;
        @SerializedName("month_short")
        public String month_short;
        @SerializedName("month_url")
        public String month_url;
    }


    public static class WebUrlsConfig {
        @SerializedName("week_top")
        public String week_top;
        @SerializedName("player_top")
        public String player_top;
        @SerializedName("squad_top")
        public String squad_top;
        @SerializedName("final_top")
        public String final_top;
        @SerializedName("month_top")
        public String month_top;
        @SerializedName("week_match_top")
        public String week_match_top;
        @SerializedName("live")
        public String liveUrl;
        @SerializedName("video")
        public String videoUrl;
    }

    public static class RaceConf {
        @SerializedName("week_time")
        public List<WeekTimeConfig> week_time = new ArrayList<>();
        @SerializedName("month_time")
        public MonthTimeConfig month_time = new MonthTimeConfig();
        @SerializedName("final_time")
        public FinalTimeConfig final_time = new FinalTimeConfig();


        /**
         * Returns the first week entry whose week_day equals today's weekday as numbered by
         * TimeUtil.getWeekDay. Returns null when there are no entries or none match.
         */
        @Nullable
        public WeekTimeConfig getWeekTime() {
            if (week_time.size() <= 0) {
                return null;
            }
            long servertime = ServerTimeHelper.getCorrectTime();

            int week = TimeUtil.getWeekDay(servertime);

            for (WeekTimeConfig weekTime : week_time) {
                if (week == weekTime.week_day) {
                    return weekTime;
                }
            }
            return null;
        }

        /**
         * Matches today, formatted as yyyyMMdd in the device's default time zone, against the
         * configured day strings. A null or empty list means there is no final day.
         */
        public boolean isRaceFinalDay() {
            if (final_time.days == null || final_time.days.size() <= 0) {
                return false;
            }
            String nowDay = new SimpleDateFormat("yyyyMMdd").format(ServerTimeHelper.getCorrectTime());

            for (String day : final_time.days) {
                if (StringUtil.equal(day, nowDay)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Same day match as the final check, using the day field of each month date entry.
         */
        public boolean isRaceMonthDay() {
            if (month_time.dateList == null || month_time.dateList.size() <= 0) {
                return false;
            }
            String nowDay = new SimpleDateFormat("yyyyMMdd").format(ServerTimeHelper.getCorrectTime());

            for (MonthDateListConfig day : month_time.dateList) {
                if (StringUtil.equal(day.day, nowDay)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Requires a week entry for today, then passes server time and that entry's start and end
         * strings to the string-based TimeUtil in the lib package. Their format must be one that
         * helper understands.
         */
        public boolean isRaceWeekTime() {
            WeekTimeConfig weekTime = getWeekTime();
            if (weekTime == null) {
                return false;
            }
            long servertime = ServerTimeHelper.getCorrectTime();
            return com.talvavia.snake.lib.util.string.TimeUtil.betweenTimeString(servertime, weekTime.start_time, weekTime.end_time);
        }

        /**
         * Returns the configured start string unparsed. The month getter below does the same.
         */
        public String getFinalTime() {
            return final_time.start_time;
        }

        public String getMonthTime() {
            return month_time.start_time;
        }
    }

    /**
     * A week round for one weekday. The start and end strings bound the allowed time on that day.
     */
    public static class WeekTimeConfig {
        @SerializedName("start_time")
        public String start_time;
        @SerializedName("end_time")
        public String end_time;
        @SerializedName("week_day")
        public int week_day;
    }

    /**
     * The final round's days as yyyyMMdd strings, plus its start time string.
     */
    public static class FinalTimeConfig {
        @SerializedName("days")
        public List<String> days = new ArrayList<>();
        @SerializedName("start_time")
        public String start_time;
    }

    /**
     * The month round's dated entries, each with a day string and a reward URL, plus its start
     * time string.
     */
    public static class MonthTimeConfig {
        @SerializedName("date_list")
        public List<MonthDateListConfig> dateList = new ArrayList<>();
        @SerializedName("start_time")
        public String start_time;
    }

    public static class MonthDateListConfig {
        @SerializedName("day")
        public String day;
        @SerializedName("reward_url")
        public String reward_url;
    }

    /**
     * The number of something needed and the rewards granted for reaching it. Nothing else in this
     * class reads it.
     */
    public static class WeekTask {
        @SerializedName("need_num")
        public int need_num;
        @SerializedName("reward")
        public List<RewardInfo> reward = new ArrayList<>();
    }

    /**
     * A badge id with its image URL, as listed in badge_list.
     */
    public static class BadgeConfig {
        @SerializedName("id")
        public int id;
        @SerializedName("imgurl")
        public String imgurl;
    }
}
