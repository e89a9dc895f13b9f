/*
 * Holds the clan section of the server configuration, which Gson fills and parseClanConfig then
 * normalizes. Missing lists, the rule description and the QR format become empty values. Both
 * grade lists are reversed and numbered into degree, levels and race times are sorted, and any
 * partition without exactly three entries becomes [0, 0, 0]. After this the query methods index
 * lists and partitions without null checks. The isDisplayHeight methods map a list position to the
 * low, normal or high band of a partition, getRaceDuration renders race slots as one display
 * string, and Grade and Race hold per-entry checks and time parsing.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.baseEntity.NullableObject;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClanConfig {
    //群等级数据自定义配置
    @SerializedName("level_config")
    public ArrayList<Level> levels;

    //段位数据自定义配置表
    @SerializedName("reward_explain_config")
    public ArrayList<Grade> grades;

    //群段位档位数据自定义配置
    @SerializedName("reward_config")
    public ArrayList<Grade> clanRewardConfig;

    @SerializedName("reward_web")
    public String reward_web;

    //成员角色详情图地址
    @SerializedName("permission_imgurl")
    public String rolePermissionUrl;

    //群等级详情图地址
    @SerializedName("desc_url_v2")
    public String desc_url_v2;

    //群赛季荣杯详情图地址
    @SerializedName("season_cup_url")
    public String season_cup_url;

    @SerializedName("unlock_star")
    public int unlock_star;

    @SerializedName("create_clan_cost_diamond")
    public int createClanCostDiamond;


    public String clan_reward_tips;

    @SerializedName("rule_desc")
    public RuleDesc ruleDesc;


    /**
     * When rule_desc is missing, parseClanConfig creates an empty instance, so the ints are 0 and
     * the strings null; only activePointAdditions is filled in with an empty list.
     */
    public static class RuleDesc{

        @SerializedName("race_cup_rate")
        public int clan_multiple;

        @SerializedName("active_point_addition")
        public ArrayList<ActivePointAddition> activePointAdditions;

        @SerializedName("formal_member_cup")
        public int formal_member_cup;

        @SerializedName("team_add_cup_rule")
        public String team_add_cup_rule;

        @SerializedName("add_cup_rule")
        public String add_cup_rule;

        //等级说明url
        @SerializedName("level_explain_url")
        public String level_explain_url;
    }

    public static class ActivePointAddition{
        @SerializedName("member")
        public int member;

        @SerializedName("desc")
        public String desc;
    }

    //qrcode链接格式
    @SerializedName("qrcode_format")
    public String qrcodeFormatUrl;

    @SerializedName("race_time_config")
    public ArrayList<Race> raceTime;

    @SerializedName("reward_explain_partition")
    public ArrayList<Integer> partition;

    @SerializedName("reward_partition")
    public ArrayList<Integer> clanRewardPartition;

    /**
     * Expects obj to hold a clan_config object. The null replacements run before processGrades and
     * the sorts, which would fail on a null list. The partition checks come last, so any other
     * length, including an empty list from the defaulting above, ends up as three zeros.
     */
    public static ClanConfig parseClanConfig(JsonObject obj, Gson gson) {
        ClanConfig clanConfig = gson.fromJson(obj.getAsJsonObject("clan_config"), ClanConfig.class);
        if (clanConfig.levels == null) {
            clanConfig.levels = new ArrayList<>();
        }
        if (clanConfig.grades == null) {
            clanConfig.grades = new ArrayList<>();
        }
        if (clanConfig.clanRewardConfig == null) {
            clanConfig.clanRewardConfig = new ArrayList<>();
        }
        if (clanConfig.ruleDesc == null) {
            clanConfig.ruleDesc = new RuleDesc();
        }
        if (clanConfig.ruleDesc.activePointAdditions == null) {
            clanConfig.ruleDesc.activePointAdditions = new ArrayList<>();
        }
        if (clanConfig.raceTime == null) {
            clanConfig.raceTime = new ArrayList<>();
        }
        if (clanConfig.qrcodeFormatUrl == null) {
            clanConfig.qrcodeFormatUrl = "";
        }

        if (clanConfig.partition == null) {
            clanConfig.partition = new ArrayList<>();
        }
        if (clanConfig.clanRewardPartition == null) {
            clanConfig.clanRewardPartition = new ArrayList<>();
        }

        // Both grade lists are reversed, so index 0 and degree 0 belong to the last entry the
        // server sent; getLowestGrade relies on this order.
        processGrades(clanConfig.grades);
        processGrades(clanConfig.clanRewardConfig);

        // Ascending by level, so getLowestLevel returns the entry with the smallest level number.
        Collections.sort(clanConfig.levels, (o1, o2) -> o1.level - o2.level);

        // Sorted by day only here; getRaceDuration re-sorts with start and end times as
        // tie-breakers.
        Collections.sort(clanConfig.raceTime, (o1, o2) -> o1.dayInWeek - o2.dayInWeek);
        // Replacing any other length keeps the get(0), get(1) and get(2) calls in the
        // isDisplayHeight methods in bounds; with all zeros every band is empty and those methods
        // return false.
        if (clanConfig.partition.size() != 3){
            clanConfig.partition = new ArrayList<>();
            clanConfig.partition.add(0);
            clanConfig.partition.add(0);
            clanConfig.partition.add(0);
        }

        if (clanConfig.clanRewardPartition.size() != 3){
            clanConfig.clanRewardPartition = new ArrayList<>();
            clanConfig.clanRewardPartition.add(0);
            clanConfig.clanRewardPartition.add(0);
            clanConfig.clanRewardPartition.add(0);
        }
        return clanConfig;
    }

    /**
     * Reverses in place, then writes each element's new position into degree, e.g. server order
     * [A, B, C] becomes [C, B, A] with degrees 0, 1, 2.
     */
    private static void processGrades(ArrayList<Grade> grades) {
        Collections.reverse(grades);
        for (int i = 0; i < grades.size(); i++) {
            grades.get(i).degree = i;
        }
    }

    /**
     * 根据ClanConfig里面的数据生成比赛时间字符串，可能是一组，也可能是若干组
     *
     * @param raceTimeInfo 比赛时间列表 可能有若干元素
     * @return 所有比赛时间的字符串表示
     */
    public String getRaceDuration(ArrayList<ClanConfig.Race> raceTimeInfo) {
        StringBuilder date = new StringBuilder();
        // Sorts the caller's list in place by day, then start, then end; times compare as strings,
        // so this matches clock order only when they share a zero-padded layout such as HH:mm:ss.
        Collections.sort(raceTimeInfo, (o1, o2) -> {
            if (o1.dayInWeek != o2.dayInWeek) {
                return o1.dayInWeek - o2.dayInWeek;
            }
            if (!o1.startTime.equals(o2.startTime)) {
                return o1.startTime.compareTo(o2.startTime);
            }
            if (!o1.endTime.equals(o2.endTime)) {
                return o1.endTime.compareTo(o2.endTime);
            }
            return 0;
        });
        // Runs of neighbours with the same start and end are merged. For days 1 and 2 at 19:00:00
        // to 21:00:59 and day 6 at 10:00:00 to 12:00:00, the output is day 1's name, 、, day 2's
        // name, 19:00~21:00, ，, then day 6's name and 10:00~12:00. Equal times on days that are
        // not adjacent after sorting are not merged.
        for (int i = 0; i < raceTimeInfo.size(); i++) {
            ClanConfig.Race race = raceTimeInfo.get(i);
            date.append(TimeUtil.getDayInWeekHanzi(race.dayInWeek));
            if ((i + 1) < raceTimeInfo.size()) {
                ClanConfig.Race nextRace = raceTimeInfo.get(i + 1);
                if (race.startTime.equals(nextRace.startTime) && race.endTime.equals(nextRace.endTime)) {
                    date.append("、");
                    continue;
                }
            }
            date.append(race.getTimeWithoutSecond(true));// 19:00:01 return 19:00
            date.append("~");
            date.append(race.getTimeWithoutSecond(false));// 21:00:59 return 21:00
            // The full-width comma only separates groups and is not written after the last one.
            if ((i + 1) < raceTimeInfo.size()) {
                date.append("，");
            }
        }
        return date.toString();
    }

    // 分区依次为: [0]高, [1]中, [2]低
    public boolean isDisplayHeightHeight(int position, boolean isClanReward) {
        // Positions run low band first, then normal, then high, although the partition lists high
        // first; with partition [2, 3, 4] (high 2, normal 3, low 4) the high band is positions 7
        // and 8.
        List<Integer> partition = getPartition(isClanReward);
        int lowCount = partition.get(2);
        int normalCount = partition.get(1);
        int heightCount = partition.get(0);
        int start = lowCount + normalCount;
        return start <= position && position < start + heightCount;
    }

    /**
     * The low band is positions 0 to low minus 1; with [2, 3, 4] that is 0 to 3.
     */
    public boolean isDisplayHeightLow(int position, boolean isClanReward) {
        int lowCount = getPartition(isClanReward).get(2);
        return position >= 0 && position < lowCount;
    }

    /**
     * The normal band starts where the low band ends; with [2, 3, 4] it covers 4 to 6.
     */
    public boolean isDisplayHeightNormal(int position, boolean isClanReward) {
        List<Integer> partition = getPartition(isClanReward);
        int lowCount = partition.get(2);
        int normalCount = partition.get(1);
        return lowCount <= position && position < lowCount + normalCount;
    }

    /**
     * True selects reward_partition and false selects reward_explain_partition; parseClanConfig
     * gives both exactly three entries.
     */
    private List<Integer> getPartition(boolean isClanReward) {
        return isClanReward ? clanRewardPartition : partition;
    }

    /**
     * Returns index 0 after the reversal in processGrades, which is the last entry of
     * reward_explain_config as sent; throws IndexOutOfBoundsException when grades is empty.
     */
    public Grade getLowestGrade() {
        return grades.get(0);
    }

    /**
     * Index 0 after the ascending sort by level; throws IndexOutOfBoundsException when levels is
     * empty.
     */
    public Level getLowestLevel() {
        return levels.get(0);
    }


    public static class Race {
        @SerializedName("week_day")
        public int dayInWeek;

        @SerializedName("start_time")
        public String startTime;

        @SerializedName("end_time")
        public String endTime;

        /**
         * 获取一周中的哪一天，按照系统定义
         */
        public int getDayOfWeekInCalendar() {
            // Maps 1 to 6 onto 2 to 7, and any value of 7 or more onto 1, e.g. 3 gives 4 and 7
            // gives 1.
            return dayInWeek < 7 ? dayInWeek + 1 : 1;
        }

        /**
         * index picks a colon-separated part of the chosen time, e.g. start "19:30:00" with index
         * 1 gives 30.
         */
        public int getSomeOneTimeValue(boolean isStartTime, int index) {
            if (isStartTime) {
                return getValueByIndex(startTime, index);
            }
            return getValueByIndex(endTime, index);
        }

        /**
         * Any failure, such as a null string, an index past the parts or a non-numeric part,
         * yields 0, so a caller cannot tell a failed parse from a real zero.
         */
        private int getValueByIndex(String startTime, int index) {
            int value = 0;
            try {
                value = Integer.valueOf(startTime.split(":")[index]);
            } catch (Exception e) {

            }
            return value;
        }

        /**
         * 根据传入的fromStartTime 返回startTime还是endTime
         *
         * @param fromStartTime true return startTime false return endTime
         */
        public String getTimeWithoutSecond(boolean fromStartTime) {
            // Keeps the first two colon-separated parts, so "19:00:01" gives "19:00". A value with
            // no colon comes back unchanged, and null comes back as null because the exception is
            // swallowed.
            String value = fromStartTime ? startTime : endTime;
            try{
                String[] array = value.split(":");
                if (value.split(":").length >= 2) {
                    value = array[0] + ":" + array[1];
                }
            }catch (Exception e){

            }
            return value;
        }

        /**
         * Compares day, start and end, with null strings equal only to null; hashCode combines the
         * same three fields so the two stay consistent.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) { return true;}
            if (o == null || getClass() != o.getClass()) { return false;}

            Race race = (Race) o;

            if (dayInWeek != race.dayInWeek) { return false;}
            if (startTime != null ? !startTime.equals(race.startTime) : race.startTime != null) { return false;}
            return endTime != null ? endTime.equals(race.endTime) : race.endTime == null;

        }

        @Override
        public int hashCode() {
            int result = dayInWeek;
            result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
            result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
            return result;
        }
    }


    public static class Grade extends NullableObject {

        //阶位, 用于排序
        public int degree;

        public int nextRank = 1;

        @SerializedName("grade")
        public String grade;

        @SerializedName("cup_start")
        public int cupStart;

        @SerializedName("index")
        public int index;

        //阶位奖励id
        @SerializedName("reward_id")
        public int rewardId;


        @SerializedName("diamond")
        public int diamond;

        //排名
        @SerializedName("rank")
        public int rank;

        @SerializedName("badge_imgurl")
        public String badge_imgurl;

        //头像框图片
        @SerializedName("border_imgurl")
        public String border_imgurl;


        //阶位奖励
        @SerializedName("reward")
        public ArrayList<RewardInfo> infos;


        /**
         * cup杯数满足，并且rank排名刚好
         *
         * @return boolean
         */
        public boolean isRewardAvailable(int currClanCup, int currCupRank) {
            // If rank is not 9999, eligibility depends on standing: currCupRank must be positive
            // and no greater than rank, so rank 10 accepts 1 to 10 and rejects 0 and 11. Otherwise
            // it depends on cups: cupStart 500 accepts currClanCup 500 and above.
            return isRankAvailable() ? (currCupRank > 0 && rank >= currCupRank) : cupStart <= currClanCup;
        }

        /**
         * 是否是有效的排名分数
         *
         * @return boolean
         */
        public boolean isRankAvailable() {
            return rank != 9999;
        }
    }


    /**
     * 一个群等级的配置
     */
    public static class Level extends NullableObject {
        /**
         * 群等级
         */
        @SerializedName("level")
        public int level;
        /**
         * 群名
         */
        @SerializedName("name")
        public String name;

        /**
         * 群等级图标地址
         */
        @SerializedName("icon_url")
        public String iconUrl;

        /**
         * 群等级杯数
         */
        @SerializedName("cup_start")
        public int cupStart;

        /**
         * 群成员数量上限
         */
        @SerializedName("member_num")
        public int memberLimitNumber;

        //扩容到下一级升级所需钻石数
        @SerializedName("expand_diamond")
        public int expandDiamond;
    }

}
