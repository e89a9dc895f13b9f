/*
 * Result of one round for one player, filled by Gson. Several fields read JSON keys under other
 * Java names, for example revive_num into lifeNum and happycoin_win into winCoin. gender, name,
 * avatarResId, cup, isFake and tips have no @SerializedName.
 */
package com.talvavia.snake.model.entity.game.robcoin;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.PassExpInfo;

/**
 * 欢乐币大作战结算数据
 */
public class RobCoinRoundDetails {

    @SerializedName("uid")
    public String uid;
    public int gender;
    public String name;
    public int avatarResId;
    public int cup;  // 杯数

    @SerializedName("revive_num")
    public int lifeNum;     // 复活次数
    @SerializedName("happycoin_win")
    public int winCoin;    // 本局欢乐币
    @SerializedName("max_happycoin")
    public int maxCoin;   // 最大欢乐币数量
    @SerializedName("survival_time")
    public int maxSurviveTime;  // 最大存活时长
    @SerializedName("kill")
    public int killNum;  // 击杀数

    public boolean isFake; // 是否机器人

    @SerializedName("pass_check")
    public PassExpInfo passExpInfo;

    public String tips; // 提示

    /**
     * Creates passExpInfo up front, so it is non-null when the JSON has no pass_check key. When
     * the key is present, Gson overwrites it.
     */
    public RobCoinRoundDetails(){
        passExpInfo = new PassExpInfo();
    }
}
