/*
 * Static helpers that turn config and a user's score info into charm-tour results. calMatchLevel
 * maps a charm value to a level through the configured thresholds. isAchievementUnLocked combines
 * that level with a count of associated collected gifts. findHighestAchDetail and
 * hasReward2Receive run the configured achievement details through that check, and the latter also
 * skips details already listed as received. Missing charm-tour config or empty lists give 0, false
 * or null rather than an exception.
 */
package com.talvavia.snake.module.user.gift.tour.helper;

import com.talvavia.snake.app.config.gift.CharmTourConfig;
import com.talvavia.snake.model.entity.article.good.articleInfo.GiftInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.manager.article.giftManager.GiftManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.List;

/**
 * 礼物魅力记录-成就-匹配-Level 帮助类
 *
 */
public class CharmTourHelper {

    /**
     * 根据魅力值，计算对应的匹配等级
     *
     * @param charm 魅力值
     * @return 匹配Level
     */
    public static int calMatchLevel(long charm) {
        CharmTourConfig tourConfig = ConfigManager.getInstance().getmConfig().charmTourConfig;
        if (tourConfig == null) {
            return 0;
        }

        if (tourConfig.levelConfigs == null || tourConfig.levelConfigs.isEmpty()) {
            return 0;
        }
        // lastLevel and lastMinCharm hold the band that began at the previous entry, so charm
        // below the first threshold gives level 0.
        int lastLevel = 0;
        long lastMinCharm = 0;
        for (CharmTourConfig.LevelConfig levelInfo : tourConfig.levelConfigs) {
            // Treats the entries as ascending thresholds: with (level 1, charm 100) and (level 2,
            // charm 300), charm 50 gives 0 and 150 gives 1, while 500 passes every entry and gives
            // 2.
            if (charm >= lastMinCharm && charm < levelInfo.charm) {
                return lastLevel;
            }
            lastLevel = levelInfo.level;
            lastMinCharm = levelInfo.charm;
        }
        // Charm at or above the last threshold falls through to the last entry's level.
        return lastLevel;
    }

    /**
     * 根据等级，查询对应的魅力值
     *
     * @param level 等级
     * @return 魅力值
     */
    public static long queryMatchCharm(int level) {
        CharmTourConfig tourConfig = ConfigManager.getInstance().getmConfig().charmTourConfig;
        if (tourConfig == null) {
            return 0;
        }

        if (tourConfig.levelConfigs == null || tourConfig.levelConfigs.isEmpty()) {
            return 0;
        }
        // The first entry with that level wins; an unknown level returns 0, the same as a level
        // whose threshold is 0.
        for (CharmTourConfig.LevelConfig levelInfo : tourConfig.levelConfigs) {
            if (levelInfo.level == level) {
                return levelInfo.charm;
            }
        }
        return 0;
    }

    /**
     * 从用户的礼物收集列表中，计算总共收到的礼物数量
     *
     * @param charmTourInfo 用户魅力bean
     * @return 总共收到的礼物数量
     */
    public static int totalReceivedGift(UserScoreInfo charmTourInfo) {
        if (charmTourInfo == null || charmTourInfo.giftCollectList == null) {
            return 0;
        }
        int totalCount = 0;
        // Counts each list entry once, ignoring any quantity, and only when its gift model is
        // found and flagged as associated; unknown gift ids are skipped.
        for (UserScoreInfo.CollectItem collectItem : charmTourInfo.giftCollectList) {
            ArticleBaseModel articleBaseModel = GiftManager.getDataById(collectItem.giftId);
            if (articleBaseModel != null
                    && articleBaseModel.getInfo() != null
                    && ((GiftInfoModel) articleBaseModel.getInfo()).hasAssociated) {
                totalCount++;
            }
        }
        return totalCount;
    }

    /**
     * 从出道信息列表的成就配置中，找到最高已完成(解锁)的一条记录
     *
     * @param charmTourInfo 出道信息
     * @return 成就解锁信息
     */
    public static CharmTourConfig.LevelDetail findHighestAchDetail(UserScoreInfo charmTourInfo) {
        CharmTourConfig charmTourConfig = ConfigManager.getInstance().getmConfig().charmTourConfig;
        if (charmTourConfig == null) {
            return null;
        }
        if (charmTourConfig.levelDetails == null || charmTourConfig.levelDetails.isEmpty()) {
            return null;
        }
        // Scans from the end, so the first hit is the last unlocked entry in config order.
        for (int i = charmTourConfig.levelDetails.size() - 1; i >= 0; i--) {
            CharmTourConfig.LevelDetail levelDetail = charmTourConfig.levelDetails.get(i);
            if (isAchievementUnLocked(charmTourInfo, levelDetail)) {
                return levelDetail;
            }
        }
        // When nothing is unlocked, including when charmTourInfo is null, the first detail is
        // returned rather than null.
        return charmTourConfig.levelDetails.get(0);
    }

    /**
     * 检查是否还存在未领取的成就奖励
     *
     * @param charmTourInfo 出道信息
     * @return true:存在未领取的成就奖励。false:不存在
     */
    public static boolean hasReward2Receive(UserScoreInfo charmTourInfo) {
        if (charmTourInfo == null) {
            return false;
        }
        CharmTourConfig charmTourConfig = ConfigManager.getInstance().getmConfig().charmTourConfig;
        if (charmTourConfig == null) {
            return false;
        }
        if (charmTourConfig.levelDetails == null || charmTourConfig.levelDetails.isEmpty()) {
            return false;
        }

        // A detail counts only when it has a reward, is not yet in the received list and is
        // unlocked.
        for (CharmTourConfig.LevelDetail levelDetail : charmTourConfig.levelDetails) {
            if (!levelDetail.hasReward()) {
                continue;
            }
            if (isRewardReceived(charmTourInfo, levelDetail)) {
                continue;
            }
            if (isAchievementUnLocked(charmTourInfo, levelDetail)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定成就等级奖励是否已领取
     *
     * @param charmTourInfo 出道信息
     * @param levelDetail   成就等级
     * @return true:已经领取过成就。false:未领取过成就
     */
    public static boolean isRewardReceived(UserScoreInfo charmTourInfo, CharmTourConfig.LevelDetail levelDetail) {
        if (levelDetail == null || charmTourInfo == null) {
            return false;
        }

        if (charmTourInfo.charmLevelGotList != null) {
            // Matches the detail id against the ids whose rewards the user has already taken.
            return charmTourInfo.charmLevelGotList.contains(levelDetail.id);
        }
        return false;
    }

    /**
     * 检查指定成就等级，是否已经被解锁
     *
     * @param charmTourInfo 出道信息
     * @param levelDetail   成就等级
     * @return true:已经解锁。false:未解锁
     */
    public static boolean isAchievementUnLocked(UserScoreInfo charmTourInfo, CharmTourConfig.LevelDetail levelDetail) {
        // A null gift collection list means locked, even when numToUnlock is 0.
        if (levelDetail == null || charmTourInfo == null || charmTourInfo.giftCollectList == null) {
            return false;
        }
        // Missing social info counts as zero charm, which maps to level 0.
        long userCharm = charmTourInfo.socialInfo == null ? 0 : charmTourInfo.socialInfo.charm;
        int matchLevel = calMatchLevel(userCharm);
        // Both conditions must hold: for example, startLevel 2 and numToUnlock 5 need a charm
        // level of at least 2 and at least 5 associated gifts.
        if (matchLevel < levelDetail.startLevel) {
            return false;
        }

        return totalReceivedGift(charmTourInfo) >= levelDetail.numToUnlock;
    }
}
