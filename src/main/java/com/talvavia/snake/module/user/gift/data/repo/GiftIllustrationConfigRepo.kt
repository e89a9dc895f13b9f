/*
 * Builds and caches lookups of illustrated gifts from the app config and the gift config: every
 * associated gift, the themes and the gifts in each theme, and gifts grouped by worth level.
 * resolveConfig runs innerResolveConfig on an IO scheduler, and the getters read the cached
 * collections and return copies. The getters return empty results until a build has finished. An
 * atomic flag and a lock keep a finished build from running again.
 */
package com.talvavia.snake.module.user.gift.data.repo

import com.talvavia.snake.app.config.GiftIllustrationConfig
import com.talvavia.snake.model.define.WorthLevelDef
import com.talvavia.snake.model.entity.article.good.articleInfo.GiftInfoModel
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager
import com.talvavia.snake.model.manager.configManager.ConfigManager
import com.talvavia.snake.rxjava.RxSchedulers
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.atomic.AtomicBoolean

object GiftIllustrationConfigRepo {

    private val mIsResolved = AtomicBoolean(false)

    private var mIllustrationConfig: GiftIllustrationConfig? = null

    private val mAllGifts = LinkedHashSet<GiftModel>()

    private val mWorthLevelGifts = LinkedHashMap<Int, List<GiftModel>>()

    private val mThemes = LinkedHashMap<Int, GiftIllustrationConfig.TitleItem>()

    private val mThemeGifts = LinkedHashMap<GiftIllustrationConfig.TitleItem, Set<GiftModel>>()

    private fun clearData() {
        mAllGifts.clear()
        mWorthLevelGifts.clear()
        mThemes.clear()
        mThemeGifts.clear()
    }

    internal fun innerResolveConfig() {
        // Once resolved, calls return here without taking the lock.
        if (mIsResolved.get()) return
        synchronized(this) {
            clearData()

            mIllustrationConfig = ConfigManager.getInstance().getmConfig().giftIllustrationConfig
            val themes = LinkedHashMap<Int, GiftIllustrationConfig.TitleItem>()
            val themeGifts = LinkedHashMap<GiftIllustrationConfig.TitleItem, LinkedHashSet<GiftModel>>()

            GiftConfigManager.getInstance().giftConfig?.let { giftList ->
                giftList.forEach { gift ->
                    val hasAssociated = (gift?.info as GiftInfoModel?)?.hasAssociated ?: false
                    // Only gifts whose info has hasAssociated set are kept, and an illustration id
                    // missing from titleItemMap is skipped.
                    if (hasAssociated) {
                        mAllGifts.add(gift)
                        (gift.info as GiftInfoModel?)?.illustrationIds.orEmpty().forEach titleItem@{ id ->
                            val titleItem = mIllustrationConfig?.titleItemMap?.get(id) ?: return@titleItem
                            // Keeps the first title item seen for each id.
                            if (!themes.containsKey(id)) {
                                themes[id] = titleItem
                            }
                            themeGifts.getOrPut(titleItem) { LinkedHashSet() }.add(gift)
                        }
                    }
                }
            }
            themeGifts.entries.removeAll { it.value.isEmpty() }

            // Sorts themes by index in ascending order, so index 3 comes before index 5; toMap
            // keeps that order when it is copied into the linked map.
            mThemes.putAll(themes.toList().sortedWith { a, b -> a.second.index - b.second.index }.toMap())
            mThemeGifts.putAll(themeGifts.toList().sortedWith { a, b -> a.first.index - b.first.index }.toMap())

            // Gifts without goods info count as worth level 1
            val worthLevelGifts: MutableMap<Int, MutableList<GiftModel>> = mAllGifts.filter { gift -> (gift.goodInfoModel?.worth_level ?: 1) >= 1 }
                .sortedWith { o1, o2 ->
                    (o2.goodInfoModel?.worth_level ?: -1) - (o1.goodInfoModel?.worth_level ?: -1)
                }.groupByTo(LinkedHashMap()) { gift ->
                    gift.goodInfoModel?.worth_level ?: 1
                }
            var listEmpty = false
            LinkedHashMap<Int, List<GiftModel>>(worthLevelGifts).also {
                // A level from WorthLevelDef with no gifts gets an empty list.
                WorthLevelDef.getWorthLevelList().forEach { worthLevel ->
                    if (!it.containsKey(worthLevel)) {
                        it[worthLevel] = emptyList()
                        listEmpty = true
                    }
                }
            }.run {
                // Appended levels sit at the end, so the map is sorted again by level, highest
                // first; without gaps the grouping order is already descending.
                if (listEmpty) {
                    mWorthLevelGifts.putAll(toList().sortedWith { o1, o2 -> o2.first - o1.first }.toMap())
                } else {
                    mWorthLevelGifts.putAll(this)
                }
            }
            // The flag is set only after every map is filled, so an exception before this line
            // leaves it unset and the next call rebuilds.
            mIsResolved.set(true)
        }
    }

    fun resolveConfig(): Single<Boolean> = Single.just(true).subscribeOn(RxSchedulers.MiddleIOScheduler).map {
        innerResolveConfig()
        it
    }

    fun getAllGiftConfigs() = mAllGifts.toList()

    fun getDescUrl() = mIllustrationConfig?.descUrl ?: ""

    fun getGuideUrl() = mIllustrationConfig?.guideUrl ?: ""

    fun getThemeConfigs() = mThemes.toMap()

    fun getThemeGiftConfigs() = mThemeGifts.toMap()

    fun getWorthLevelGiftConfigs() = mWorthLevelGifts.toMap()

    /**
     * Returns false when no illustration config is loaded.
     */
    fun inGuideTime() = mIllustrationConfig?.inGuideTime() == true
}
