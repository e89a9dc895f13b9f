/*
 * Holds a member's clan-specific stats, nested under the clan key of a member record. ClanMember
 * reads its cup fields and substitutes 0 when this object is null.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

public class ClanMemberClanInfo {

    /**
     * 周杯数
     */
    @SerializedName("week_cup")
    public int weekCup;

    /**
     * This is the weekly total used by ClanMember.getWeekCup, distinct from week_cup.
     */
    @SerializedName("week_cup_total")
    public int weekCupTotal;


    /**
     * 总杯数
     */
    @SerializedName("total_cup")
    public int totalCup;

    /**
     * 每日Cup
     */
    @SerializedName("daily_cup")
    public int dailyCup;

    /**
     * 赛季成绩
     */
    @SerializedName("season_cup")
    public int seasonCup;

    @SerializedName("season_race_cup")
    public int seasonRaceCup;

    /**
     * 加入时间
     */
    @SerializedName("time")
    public long time;
    @SerializedName("clan_id")
    public String clanId;
}
