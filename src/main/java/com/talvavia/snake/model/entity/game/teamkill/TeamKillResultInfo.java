/*
 * Settlement payload filled by Gson: a nested list of score groups, a grade state, reward lists, a
 * free-draw count, MVP uids and bonus info. result and clan_reward have initial values, so they
 * stay non-null when their keys are missing.
 */
package com.talvavia.snake.model.entity.game.teamkill;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.CareInfo;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/**
 * 团战结算需要的数据实体类
 */

public class TeamKillResultInfo {

    /**
     * 分数信息：分组，每个分组内有多个玩家的分数
     */
    @SerializedName("result")
    public ArrayList<ArrayList<TeamKillScoreInfo>> result = new ArrayList<>();

    /**
     * Has no initial value, so it is null when grade_state is missing, and readers must check it
     * before use.
     */
    @SerializedName("grade_state")
    public TeamKillGradeState gradeState;   // 段位状态

    /**
     * 掉落碎片列表
     */
    @SerializedName("piece_list")
    public ArrayList<RewardInfo> piece_list;

    /**
     * 公会战奖励
     */
    @SerializedName("clan_reward")
    public OlCupClanInfo clan_reward = new OlCupClanInfo();

    /**
     * 剩余免费抽奖机会
     */
    @SerializedName("remain_free_gift")
    public int remain_free_gift;

    /**
     * mvp uid 列表
     */
    @SerializedName("all_mvps")
    public ArrayList<String> all_mvps;

    /**
     * Also null when care_info is missing, like piece_list and all_mvps.
     */
    @SerializedName("care_info")
    public CareInfo careInfo;// 密友加成信息
}
