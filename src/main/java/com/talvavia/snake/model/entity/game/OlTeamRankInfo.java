/*
 * Carries the player's team result for the settlement page, read from JSON. The helper methods
 * turn the loss_protect code and the mvp and ultimate fields into booleans.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息实体 ：多人在线界面结算页中 队伍信息
 */

public class OlTeamRankInfo {
    /**
     * No SerializedName and no initial value, so it is null unless a JSON key named mMVPUids is
     * present.
     */
    public ArrayList<String> mMVPUids;

    @SerializedName("display_score")
    public int displayScore; // 游戏中分数

    @SerializedName("ad_flag")
    public int adFlag;//看广告结果(新人不显示,0.隐藏，1.未观看，2.已观看3.观看失败)

    @SerializedName("mvp")
    public int mvp; // 1， 2

    @SerializedName("star")
    public int star;//巡礼之星 + 多少颗 客户端自行组装 文案

    @SerializedName("ultimate")
    public int ultimate;//至尊玩家，此场排名前3，无打死的   0 非至尊，1 至尊

    @SerializedName("loss_protect")
    public int loss_protect = 0; // 无损保护,1,保级保护卡，2.保级，(bagelFlag:1,pass:1 双人天梯 且 天梯等级 1-P2)，3,屌丝免损 ; 4 第一把匹配免输 ；5.败者保护；

    @SerializedName("team_rank")
    public int team_rank;// 胜利队伍序号

    @SerializedName("user_snake_coin")
    public int snakeCoin;  // 绅宝币

    @SerializedName("remain_back_protect_count")
    public int remainProtectCount;  // 败者保护次数

    /**
     * Starts empty, so iterating over it needs no null check when the key is absent.
     */
    @SerializedName("snake_coin_detail")
    public List<OGameOverRewardDetail> snakeCoinDetailList = new ArrayList<>();//绅宝币 转换

    @SerializedName("pass_check")
    public PassExpInfo passExpInfo = new PassExpInfo();

    @SerializedName("week_snake_coin")
    public int weekSnakeCoin;

    @SerializedName("rank_star")
    public String rank_star;

    @SerializedName("mushroom")
    public int mushroom;//魔菇 蘑菇 随机加一个 ：此局得到 蘑菇

    @SerializedName("mentor_coin_rate")
    public int mentor_coin_rate; //付费 seo邀请 保级师徒 的结算奖励（百分比）

    @SerializedName("mentor_pass_rate")
    public int mentor_pass_rate;//本场是否帮助徒弟保级

    public boolean gradeProtected() {
        // True for codes 1, 2, 3 and 5; code 4 and the default 0 give false.
        return loss_protect == 1 || loss_protect == 2 || loss_protect == 3 || loss_protect == 5;
    }

    public boolean hasProtectCard() {
        // True only for code 1.
        return loss_protect == 1;
    }

    public boolean smallGameTime() {
        // True only for code 3.
        return loss_protect == 3;
    }

    public boolean hasBackProtect() {
        // True only for code 5.
        return loss_protect == 5;
    }

    public boolean isUltimate() {
        return ultimate == 1;
    }

    public boolean isMVP() {
        // Any positive value counts, so both 1 and 2 are true, while 0 is false.
        return mvp > 0;
    }
}
