/*
 * Parses a clan's past match list. Each Record holds MVP uids, cup, duration, time, per-team score
 * lists and avatar strings, along with helpers that tolerate missing lists when displayed.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.OlGamerScore;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮会历史对战数据封装
 */
public class ClanHistoryModel {

    @SerializedName("perform_list")
    public List<Record> data;

    public static class Record {

        @SerializedName("all_mvps")
        public List<String> allMvps;

        @SerializedName("cup")
        public int cup;

        /**
         * 对局时长
         */
        @SerializedName("game_time")
        public int duration;

        /**
         * 各队伍的成绩列表
         */
        @SerializedName("result")
        public ArrayList<ArrayList<OlGamerScore>> teamList;

        @SerializedName("time")
        public long time;

        /**
         * This field has no SerializedName, so Gson reads the JSON key team_id.
         */
        public int team_id;

        @SerializedName("avatar_list")
        public List<String> avatarList;

        public String getAvatar(int i) {
            // Returns null rather than throwing when the list is absent or i is past its end.
            if (avatarList == null || i >= avatarList.size()) return null;
            return avatarList.get(i);
        }

        /**
         * 成员是否 mvp
         */
        public boolean isMvp(String uid) {
            // Matches with equals through indexOf, so a null uid matches only a null entry.
            return allMvps != null && allMvps.indexOf(uid) >= 0;
        }

        /**
         * 战绩是否可点击查看
         */
        public boolean isAccessable() {
            // A record with a null or empty team list has no details to open.
            return teamList != null && teamList.size() > 0;
        }

    }

}
