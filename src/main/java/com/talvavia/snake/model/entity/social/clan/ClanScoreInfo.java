/*
 * Holds one clan's ranking row. Identity, captain and reward come from JSON, while member, score
 * and index are filled locally for the score board.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

public class ClanScoreInfo {

    @SerializedName("clan_id")
    public String clanId;

    @SerializedName("clan_name")
    public String name;

    @SerializedName("logo_id")
    public String logoId;


    /**
     * 分数
     */
    @SerializedName("total_score")
    public int totalScore;


    /**
     * 可以领取的奖励
     * 0:不可领取  id:可以领取的奖励id
     */
    @SerializedName("reward_id")
    public int rewardId;


    /**
     * 领袖(元素名)
     */
    @SerializedName("captain_name")
    public String captainName;

    @SerializedName("charm_exp_level")
    public int charm_exp_level;

    /*******************************
     * 分数榜用
     *******************************/

    public String member;

    public int score;

    /**
     * 只是为了计算排名用的
     */
    public int index;

    public ClanScoreInfo() {

    }

    /**
     * Reports the larger of the locally set score and the decoded total_score, so either source
     * can fill the displayed value. Both default to 0.
     */
    public int getTotalScore() {
        return Math.max(this.score, this.totalScore);
    }
}
