/*
 * Per-day counters for offline play that pace rewarded ads, interstitials, buff pop-ups and skin
 * trials, persisted as one JSON string in user preferences.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.Gson;
import com.talvavia.snake.storage.UserPrefUtil;

import java.io.Serializable;

public class OffGameUserAdInfo implements Serializable {

    public long firstTimeGame; // 第一次玩游戏时间
    public int lastPlayTimesForRoulette; // 需要观看激励转盘的最后一次游戏次数
    public int lastPlayTimesForBuff; // 需要展示Buff弹框的最后一次游戏次数
    public int lastPlayTimesForSkinTrial; // 需要展示皮肤试用的最后一次游戏次数

    public int RouletteTimes; // 观看激励广告次数
    public int playTimesForChallenge; // 挑战模式游玩次数
    public int playTimes; // 当天游戏次数
    public int trialSkinTimes; // 用户体验皮肤当天已展示次数
    public int showBuffTimes; // 当天展示了几次buff

    /* 插屏广告 */
    public int lastPlayTimesForInterAd; // 需要播放插屏广告的最后一次游戏次数
    public long lastTimeIntelAd; // 上次播放插屏广告的时间
    public int intelAdTimes; // 当天的插屏广告播放次数（通过页游戏结束时的广告 +1）

    public int day; // 哪一天的信息（0~）

    /**
     * Serializes the whole object with the caller's Gson and stores it under the key
     * OffGameAdBuffData; loading it back must use the same key.
     */
    public void save(Gson gson) {
        UserPrefUtil.getInstance().setString("OffGameAdBuffData", gson.toJson(this));
    }

}
