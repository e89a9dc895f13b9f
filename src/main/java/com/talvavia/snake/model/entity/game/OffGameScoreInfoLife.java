/*
 * Collects one offline life-mode result: score and play stats, helmet and coin counts, a drop
 * list, a turntable and relive counters. Only the annotated fields use the snake-case JSON keys
 * shown; the rest map by their Java names.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/**
 * 信息实体：无限生命 + ai 得分
 */

public class OffGameScoreInfoLife {

    public int score; // 分数
    public int length;
    public int aliveTime;
    public int comboMax;
    public int comboExtra;
    public int killCount;

    @SerializedName("remain_hat")
    public int remain_helmet;//剩余钻头数量
    @SerializedName("remain_coin")
    public int remain_gold_coin;
    @SerializedName("add_coin")
    public int add_gold_coin;//新增昆塔金币

    /**
     * Starts empty; Gson fills it from piece_list.
     */
    @SerializedName("piece_list")
    public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();//配件list
    /**
     * Unlike the same field in OffGameScoreInfo, this is public with no getter, so it can be null.
     */
    public TurnTable turntable;
    public boolean isNewRecord;
    public boolean needProgressDialog;
    @SerializedName("limit_text")
    public String limit_text;//限时模式：游戏结算提示文案

    public boolean canRelive;
    public int useHelmet;
    public int appleReliveCount;
    public int adReliveCount;
    public int skinId;//当前皮肤id
}
