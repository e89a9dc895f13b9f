/*
 * Holds a clan's race challenge counters and today's rewards, with bounds-checked access by index
 * and a check for any claimable reward.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description:比赛相关
 */
public class ClanRaceInfo {

    /**
     * 剩余挑战次数
     */
    @SerializedName("remain_chance")
    public int remain_chance;

    /**
     * 每天可挑战次数
     */
    @SerializedName("race_count_limit")
    public int raceCountLimit;

    /**
     * 今日战报
     * <p>
     * [
     * {
     * "reward_num": 50,
     * "reward_id": 1,
     * "type": 2
     * },
     * {
     * "reward_num": 5,
     * "reward_id": 1,
     * "type": 0
     * }
     * ]
     */
    @SerializedName("reward")
    public List<ClanReward> reward;


    /**
     * Returns null when the list is absent or the index is past its end. Only the upper bound is
     * checked, so callers must pass a non-negative index.
     */
    public ClanReward get(int index) {
        if (reward != null && reward.size() > index) {
            return reward.get(index);
        }

        return null;
    }

    /**
     * Returns true as soon as one entry reports canGet. A null list, or one with no claimable
     * entry, gives false.
     */
    public boolean hasReward() {
        if (reward == null) {
            return false;
        }
        for (ClanReward clanReward : reward) {
            if (clanReward.canGet()) {
                return true;
            }
        }
        return false;
    }
}
