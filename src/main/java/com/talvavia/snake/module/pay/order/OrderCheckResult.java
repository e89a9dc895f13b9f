/*
 * Holds the parsed order check reply filled in by OrderCheckHandler; the getters substitute fresh
 * empty objects for null fields, except getThirdRsp, which returns null when no third_resp was
 * parsed.
 */
package com.talvavia.snake.module.pay.order;

import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class OrderCheckResult {

    ArrayList<RewardInfo> rewardInfos;
    ORandomRewardInfo randomRewardInfo;
    ActGain actGain;
    JsonObject thirdResp;

    /**
     * Leaves thirdResp null; only setThirdRsp assigns it.
     */
    public OrderCheckResult(ArrayList<RewardInfo> rewardInfos, ORandomRewardInfo randomRewardInfo, ActGain actGain) {
        this.rewardInfos = rewardInfos;
        this.randomRewardInfo = randomRewardInfo;
        this.actGain = actGain;
    }

    public OrderCheckResult() {
    }

    /**
     * The substitute is not stored, so each call on an unset field returns a new instance and
     * edits to it are lost.
     */
    public ActGain getActGain() {
        if (actGain == null) return new ActGain();
        return actGain;
    }

    public ORandomRewardInfo getRandomRewardInfo() {
        if (randomRewardInfo == null) return new ORandomRewardInfo();
        return randomRewardInfo;
    }

    public ArrayList<RewardInfo> getRewardInfos() {
        if (rewardInfos == null) return new ArrayList<>();
        return rewardInfos;
    }

    public JsonObject getThirdRsp() {
        return thirdResp;
    }

    public void setActGain(ActGain actGain) {
        this.actGain = actGain;
    }

    public void setRandomRewardInfo(ORandomRewardInfo randomRewardInfo) {
        this.randomRewardInfo = randomRewardInfo;
    }

    public void setRewardInfos(ArrayList<RewardInfo> rewardInfos) {
        this.rewardInfos = rewardInfos;
    }

    public void setThirdRsp(JsonObject obj) {
        thirdResp = obj;
    }
}
