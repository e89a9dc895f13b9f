package com.talvavia.snake.model.entity.game.teamkill;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.gameover.GameOverGoodState;

/**
 * 团战结算需要的数据实体类
 */

public class TeamKillScoreInfo {
    /**
     * 玩家uid
     */
    @SerializedName("uid")
    public String uid;

    /**
     * 队伍id
     */
    @SerializedName("team_id")
    public int team_id;

    /**
     * 比赛所获得的积分
     */
    @SerializedName("score")
    public int score;

    /**
     * 比赛所获得的分数
     */
    @SerializedName("kill_score")
    public int kill_score;

    /**
     * 杀死玩家数
     */
    @SerializedName("kill")
    public int kill_num;

    // mvp 属性
    public boolean isMvp = false;


    /**
     * 点赞、关注的状态
     */
    public GameOverGoodState goodState = new GameOverGoodState();

}
