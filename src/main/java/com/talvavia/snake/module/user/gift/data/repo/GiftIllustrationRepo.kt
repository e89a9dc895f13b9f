/*
 * Caches the signed-in user's gift collection in memory: the score info, the collected gifts, and
 * indexes of those gifts by theme and by worth level. `saveIllustrationInfo` replaces everything
 * with a precomputed result. `receiveNewGift` then updates the same structures and the score
 * info's collect list incrementally, pushes the list to `FriendRankManage` and posts
 * `GiftIllustrationStateUpdateEvent`. Clearing red dots delegates to `GiftIllustrationRedDotRepo`
 * and also tracks the count of fully collected themes in `lastFullThemeNum`, posting the event
 * when either the dots or that count change. The getters return shallow copies of the collections.
 */
package com.talvavia.snake.module.user.gift.data.repo

import com.talvavia.snake.app.config.GiftIllustrationConfig
import com.talvavia.snake.lib.util.string.StringUtil
import com.talvavia.snake.model.entity.article.good.articleInfo.GiftInfoModel
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.model.entity.gift.GiftCollectInfo
import com.talvavia.snake.model.entity.user.UserScoreInfo
import com.talvavia.snake.model.eventbus.GiftIllustrationStateUpdateEvent
import com.talvavia.snake.model.manager.social.rank.FriendRankManage
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.module.user.gift.data.GiftIllustrationResolveResult
import com.talvavia.snake.module.user.gift.tour.helper.CharmTourHelper
import org.greenrobot.eventbus.EventBus

object GiftIllustrationRepo {

    /**
     * 本地缓存的用户积分信息
     */
    private var mUserScoreInfo: UserScoreInfo? = null

    /**
     * `receiveNewGift` adds an entry only when none with the same gift id exists; otherwise it
     * raises that entry's num.
     */
    private val mMyCollectGifts: MutableSet<GiftCollectInfo> = mutableSetOf()

    /**
     * 包含的主题
     */
    private val mMyCollectThemes: MutableSet<GiftIllustrationConfig.TitleItem> = mutableSetOf()

    /**
     * 主题映射的收集的礼物
     */
    private val mMyCollectThemeGifts: MutableMap<GiftIllustrationConfig.TitleItem, MutableSet<GiftCollectInfo>> = mutableMapOf()

    /**
     * 价值等级映射的收集的礼物
     */
    private val mMyCollectWorthLevelGifts: MutableMap<Int, MutableSet<GiftCollectInfo>> = mutableMapOf()

    // 全部道具图鉴清除红点
    @JvmStatic
    fun clearAllGiftRedDot() {
        val isUpdate = GiftIllustrationRedDotRepo.clearAllGiftRedDot()
        // Computed before the branch, so both paths store the same count.
        val fullThemeNum = getMyCollectFullThemeNum()
        if (isUpdate) {
            GiftIllustrationRedDotRepo.lastFullThemeNum = fullThemeNum
            EventBus.getDefault().post(GiftIllustrationStateUpdateEvent())
        } else {
            // Even with no dot changed, a new full-theme count posts the event. For example, a
            // stored 2 and a current 3 stores 3 and posts.
            if (fullThemeNum != GiftIllustrationRedDotRepo.lastFullThemeNum) {
                GiftIllustrationRedDotRepo.lastFullThemeNum = fullThemeNum
                EventBus.getDefault().post(GiftIllustrationStateUpdateEvent())
            }
        }
    }

    private fun clearData() {
        mMyCollectGifts.clear()
        mMyCollectThemes.clear()
        mMyCollectThemeGifts.clear()
        mMyCollectWorthLevelGifts.clear()
    }

    // 道具图鉴清除红点
    @JvmStatic
    fun clearGiftRedDot(giftId: Int) {
        val isUpdate = GiftIllustrationRedDotRepo.clearGiftRedDot(giftId)
        if (isUpdate) {
            // The count is refreshed only when a dot actually changed.
            GiftIllustrationRedDotRepo.lastFullThemeNum = getMyCollectFullThemeNum()
            EventBus.getDefault().post(GiftIllustrationStateUpdateEvent())
        }
    }

    private fun getMyCollectFullThemeNum(): Int {
        val configs = GiftIllustrationConfigRepo.getThemeGiftConfigs()
        var fullNum = 0
        // A theme counts as full when its configured gift count equals its collected count; for
        // example, 5 configured and 5 collected counts once. Only sizes are compared, and themes
        // missing from the configs never count.
        mMyCollectThemeGifts.forEach { item ->
            val titleGifts = configs[item.key]
            if (titleGifts != null && titleGifts.size == item.value.size) {
                fullNum++
            }
        }
        return fullNum
    }

    /**
     * @param userScoreInfo 默认自己的 userScoreInfo
     */
    @JvmStatic
    fun needShowGiftRedDot(userScoreInfo: UserScoreInfo? = null): Boolean {
        val tempUserScoreInfo = userScoreInfo ?: mUserScoreInfo
        tempUserScoreInfo?.let {
            // Score info for any other uid returns false.
            if (!StringUtil.equal(it.uid, LoginHelper.getUid())) {
                return false
            }
            // Either a charm reward waiting to be received or any gift red dot shows the dot.
            val helpRed = CharmTourHelper.hasReward2Receive(it)
            return helpRed || GiftIllustrationRedDotRepo.haveGiftRedDot()
        }
        // Reached when both the argument and the cache are null.
        return false
    }

    /**
     * 接收到新的道具
     */
    @JvmStatic
    fun receiveNewGift(giftId: Int, num: Int) {
        if (mUserScoreInfo == null) return
        // Ids absent from the gift configs are ignored and get no dot.
        val giftInfo: GiftModel? = GiftIllustrationConfigRepo.getAllGiftConfigs().firstOrNull { it.id == giftId }
        if (giftInfo == null) {
            return
        }
        // For a gift already stored in the red-dot repo, this adds no dot.
        GiftIllustrationRedDotRepo.addNewGiftRedDot(giftId)
        val myTempInfo = mMyCollectGifts.firstOrNull { it.giftModel.id == giftId }
        if (myTempInfo != null) {
            // Both the local entry and the matching item in `giftCollectList` get num added. If
            // the list has no item for this gift, only the local count changes.
            myTempInfo.num += num

            mUserScoreInfo?.let { scoreInfo ->
                if (scoreInfo.giftCollectList == null) {
                    scoreInfo.giftCollectList = mutableListOf()
                }
                scoreInfo.giftCollectList?.firstOrNull { it.giftId == giftId }?.let { tempInfo ->
                    tempInfo.num += num
                }
            }

            updateCacheUserScoreInfo()
            EventBus.getDefault().post(GiftIllustrationStateUpdateEvent())
        } else {
            // 先加道具
            val collectInfo = GiftCollectInfo(giftInfo, num)
            mMyCollectGifts.add(collectInfo)

            // 加道具收集信息用于存储
            val collectItem = UserScoreInfo.CollectItem().apply {
                this.giftId = giftId
                this.num = num
            }

            // 可以修改这个 userScoreInfo 数据，因为这个 mUserScoreInfo 是本地缓存一份
            mUserScoreInfo?.let { scoreInfo ->
                if (scoreInfo.giftCollectList == null) {
                    scoreInfo.giftCollectList = mutableListOf()
                }
                scoreInfo.giftCollectList?.add(collectItem)
            }
            updateCacheUserScoreInfo()
            // 再加主题收集信息
            val themeConfigMap = GiftIllustrationConfigRepo.getThemeConfigs()
            (giftInfo.info as GiftInfoModel).illustrationIds.forEach {
                themeConfigMap[it]?.let { item ->
                    mMyCollectThemes.add(item)
                    if (!mMyCollectThemeGifts.containsKey(item)) {
                        mMyCollectThemeGifts[item] = mutableSetOf()
                    }

                    mMyCollectThemeGifts[item]?.add(collectInfo)
                }
            }

            // Gifts without goods info count as worth level 1, as in GiftIllustrationConfigRepo
            val worthLevel = giftInfo.goodInfoModel?.worth_level ?: 1
            // The loop adds only to the entry whose key matches, the same as a direct lookup.
            if (mMyCollectWorthLevelGifts.containsKey(worthLevel)) {
                mMyCollectWorthLevelGifts.forEach { entry ->
                    if (entry.key == worthLevel) {
                        entry.value.add(collectInfo)
                    }
                }
            } else {
                val simpleSet: MutableSet<GiftCollectInfo> = mutableSetOf()
                simpleSet.add(collectInfo)
                mMyCollectWorthLevelGifts[worthLevel] = simpleSet

            }
            EventBus.getDefault().post(GiftIllustrationStateUpdateEvent())
        }
    }

    private fun updateCacheUserScoreInfo() {
        mUserScoreInfo?.let {
            // Sends the updated collect list for this uid to `FriendRankManage` after each change.
            FriendRankManage.updateUserGiftIllustrationInfo(it.uid, it.giftCollectList, it.charmLevelGotList)
        }
    }

    fun saveIllustrationInfo(userScoreInfo: UserScoreInfo, resolveResult: GiftIllustrationResolveResult) {
        // `clearData` runs before the adds, so nothing from the previous info remains. The sets
        // are put by reference, so later `receiveNewGift` calls modify the resolve result's own
        // sets.
        mUserScoreInfo = userScoreInfo
        clearData()
        mMyCollectGifts.addAll(resolveResult.collectGifts)
        mMyCollectThemes.addAll(resolveResult.collectThemes)
        mMyCollectThemeGifts.putAll(resolveResult.collectThemeGifts)
        mMyCollectWorthLevelGifts.putAll(resolveResult.collectWorthLevelGifts)
    }

    fun getMyCollectGifts(): Set<GiftCollectInfo> {
        // The copy is shallow: the `GiftCollectInfo` objects are shared, so later num changes show
        // through.
        return mMyCollectGifts.toSet()
    }

    fun getMyCollectThemeGifts(): Map<GiftIllustrationConfig.TitleItem, Set<GiftCollectInfo>> {
        return mMyCollectThemeGifts.toMap()
    }

    fun getMyCollectThemes(): Set<GiftIllustrationConfig.TitleItem> {
        return mMyCollectThemes.toSet()
    }

    fun getMyCollectWorthLevelsGifts(): Map<Int, MutableSet<GiftCollectInfo>> {
        // The map is copied, but its MutableSet values are the cache's own sets.
        return mMyCollectWorthLevelGifts.toMap()
    }

}
