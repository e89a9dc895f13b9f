/*
 * Extends Person with a clan role, per-member cup counts and a ranking position, and adds display
 * formatting for cups and charm. Every cup getter reads the nested clan block and returns 0 when
 * that block was absent from the JSON.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

public class ClanMember extends Person {

    public static final int ROLE_CAPTAIN = 1;
    public static final int ROLE_VICE_CAPTAIN = 2;
    public static final int ROLE_ELITE = 5;
    public static final int ROLE_SUBSTITUTE = 4;
    public static final int ROLE_MEMBER = 3;


    /**
     * 1、队长 2、副队长 3、队员 4、替补 5、精英
     */
    @SerializedName("role")
    public int role;

    @SerializedName("clan")
    public ClanMemberClanInfo clanInfo;

    /**
     * 当前排行中的名次
     */
    public int index;

    /**
     * Falls back to ROLE_MEMBER for any value outside 1..5, such as 0 when the key was missing.
     * The isX checks below compare the raw field instead, so a role of 0 makes all of them false.
     */
    public int getRole() {
        if (role > 0 && role < 6) {
            return role;
        }

        return ROLE_MEMBER;

    }

    public boolean isCaptain() {
        return role == ROLE_CAPTAIN;
    }

    public boolean isViceCaptain() {
        return role == ROLE_VICE_CAPTAIN;
    }

    public boolean isSubstitute() {
        return role == ROLE_SUBSTITUTE;
    }

    public boolean isRegular() {
        return role == ROLE_MEMBER;
    }

    public boolean isElite() {
        return role == ROLE_ELITE;
    }


    /**
     * The weekly total comes from week_cup_total, while getWeekRaceCup reads week_cup.
     */
    public int getWeekCup() {
        return clanInfo==null?0:clanInfo.weekCupTotal;
    }

    public int getTotalCup() {
        return clanInfo==null?0:clanInfo.totalCup;
    }


    public int getDailyCup() {
        return clanInfo==null?0:clanInfo.dailyCup;
    }


    public int getSeasonCup() {
        return clanInfo==null?0:clanInfo.seasonCup;
    }

    /**
     * Values above 9999 are shown in whole thousands, truncated: 12345 gives 12k, and 9999 stays
     * 9999. Negative values print unchanged.
     */
    public static String formatCup(int cup) {
        String result;
        if (cup > 9999) {
            result = cup / 1000 + "k";
        } else {
            result = String.valueOf(cup);
        }
        return result;
    }



    public int getWeekRaceCup() {
        return clanInfo==null?0:clanInfo.weekCup;
    }

    public int getSeasonRaceCup() {
        return clanInfo==null?0:clanInfo.seasonRaceCup;
    }


    /**
     * charm is inherited from Person. Above 99999 it is shown in whole thousands: 123456 gives
     * 123k.
     */
    public String getCharm() {
        String result;
        if (charm > 99999) {

            // Caps the thousands figure, so the text never grows past five digits plus k.
            long smallUnitMaxValue = 99999;

            result = String.valueOf((charm / 1000 > smallUnitMaxValue ? smallUnitMaxValue : charm / 1000)) + "k";
        } else {
            result = String.valueOf(charm);
        }
        return result;
    }
}
