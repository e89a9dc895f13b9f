/*
 * Reads clan settings from the shared Config. Direct getters return URLs and rule values. Lookups
 * pick a grade or level by reward id, cup count or rank. Most lookups fall back to a default,
 * either a list entry or a Grade or Level marked null, while getClanGradeByCupAndRank can return
 * null.
 */
package com.talvavia.snake.model.manager.configManager;

import com.talvavia.snake.app.config.ClanConfig;

import java.util.List;

/**
 * Description : 工会 配置管理
 */
public class ClanConfigManager extends BaseConfigManager {
    public static ClanConfig getClanConfig() {
        return getConfig().clanConfig;
    }

    public static List<ClanConfig.Grade> getClanGrades() {
        return getClanConfig().grades;
    }

    public static List<ClanConfig.ActivePointAddition> getActivePointAdditions() {
        return getClanConfig().ruleDesc.activePointAdditions;
    }

    /**
     * Returns the desc of the first addition whose member equals teamCount. It returns "" when the
     * list is null or nothing matches. For example, entries for 2 and 3 members with teamCount 3
     * return the second entry's desc.
     */
    public static String getTeamAddition(int teamCount) {
        if (getActivePointAdditions() == null) {
            return "";
        }
        for (ClanConfig.ActivePointAddition activePointAddition : getActivePointAdditions()) {
            if (activePointAddition.member == teamCount)
                return activePointAddition.desc;
        }
        return "";
    }

    public static int getClanMatchMultipleRule() {
        return getClanConfig().ruleDesc.clan_multiple;
    }

    public static String getWeekRewardUrl() {
        return getClanConfig().reward_web;
    }

    public static String getLevelExplainUrl() {
        return getClanConfig().ruleDesc.level_explain_url;
    }

    public static String getSeasonCupUrl() {
        return getClanConfig().season_cup_url;
    }

    public static List<ClanConfig.Grade> getClanBalanceGrades() {
        return getClanConfig().clanRewardConfig;
    }

    public static int getFormalMemberCup() {
        return getClanConfig().ruleDesc.formal_member_cup;
    }

    /**
     * Takes index 0 directly, so an empty grade list throws.
     */
    public static ClanConfig.Grade getLowestGrade() {
        return getClanGrades().get(0);
    }


    /**
     * 获取工会当前最低周奖励等级
     */
    public static ClanConfig.Grade getLowestRewardGrade() {
        // Returns the first grade whose cupStart is not 0, or the first grade when every cupStart
        // is 0. For example, cupStarts 0, 0, 100 return the third grade.
        List<ClanConfig.Grade> clanGrades = getClanGrades();
        ClanConfig.Grade rewardGrade;
        for (int i = 0; i < clanGrades.size(); i++) {
            if (clanGrades.get(i).cupStart != 0) {
                rewardGrade = clanGrades.get(i);
                return rewardGrade;
            }
        }
        rewardGrade = clanGrades.get(0);
        return rewardGrade;
    }

    /**
     * 根据等级
     */
    public static ClanConfig.Grade getClanGrade(int grade) {
        // Matches on rewardId, not list position. A missing or empty list yields a placeholder
        // marked null. Otherwise an unmatched id falls back to the config's lowest grade.
        ClanConfig.Grade result;
        List<ClanConfig.Grade> gradeLists = getClanConfig().grades;
        result = new ClanConfig.Grade();
        result.setNull(true);
        if (gradeLists == null || gradeLists.size() == 0) {
            return result;
        } else {
            result = getClanConfig().getLowestGrade();
        }

        for (int i = 0; i < gradeLists.size(); i++) {
            if (gradeLists.get(i).rewardId == grade)
                return gradeLists.get(i);
        }

        return result;
    }

    /**
     * 根据等级
     */
    public static ClanConfig.Grade getClanBalanceGrade(int grade) {
        // Same lookup as getClanGrade but over the balance grades. An unmatched id falls back to
        // the first balance entry rather than the config's lowest grade.
        ClanConfig.Grade result;
        List<ClanConfig.Grade> gradeLists = getClanBalanceGrades();
        result = new ClanConfig.Grade();
        result.setNull(true);
        if (gradeLists == null || gradeLists.size() == 0) {
            return result;
        } else {
            result = gradeLists.get(0);
        }

        for (int i = 0; i < gradeLists.size(); i++) {
            if (gradeLists.get(i).rewardId == grade)
                return gradeLists.get(i);
        }

        return result;
    }

    /**
     * Walks the list in order, keeps the last grade that passes, and stops at the first that
     * fails. Ranked grades fail when their rank is below the given rank. Cup grades fail when
     * cupStart exceeds cup, and those with cupStart 0 or less are skipped. For example, cupStarts
     * 0, 100, 300 with cup 250 give the 100 grade. The result is null if nothing passes.
     */
    public static ClanConfig.Grade getClanGradeByCupAndRank(int cup, int rank) {
        ClanConfig.Grade result = null;
        List<ClanConfig.Grade> gradeLists = getClanGrades();

        ClanConfig.Grade temp;

        for (int i = 0; i < gradeLists.size(); i++) {
            temp = gradeLists.get(i);
            if (temp.isRankAvailable()) {
                if (temp.rank < rank) break;
            } else {
                if (temp.cupStart > cup) break;
                if (temp.cupStart <= 0) continue;
            }

            result = temp;
        }

        return result;
    }


    /**
     * Starts from the lowest level and keeps the level with the highest cupStart not above cup.
     * Because the test uses <=, a later entry with an equal cupStart wins. For example, levels at
     * 0, 500 and 1000 with cup 700 give 500. If no level qualifies, the lowest level is still
     * returned.
     */
    public static ClanConfig.Level getClanLevel(int cup) {
        ClanConfig.Level result;
        List<ClanConfig.Level> levelLists = getClanConfig().levels;
        result = new ClanConfig.Level();
        result.setNull(true);
        if (levelLists == null || levelLists.size() == 0) {
            return result;
        } else {
            result = getClanConfig().getLowestLevel();
        }
        for (int i = 0; i < levelLists.size(); i++) {
            if (levelLists.get(i).cupStart <= cup) {
                if (result.isNull()) {
                    result = levelLists.get(i);
                } else if (result.cupStart <= levelLists.get(i).cupStart) {
                    result = levelLists.get(i);
                }

            }
        }
        return result;
    }
}
