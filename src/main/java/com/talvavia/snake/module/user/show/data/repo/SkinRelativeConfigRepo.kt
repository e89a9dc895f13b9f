/*
 * Builds an index from each illustration id to the set of skins that list it, and answers which
 * skins share an active illustration with a given skin. resolveConfig runs the build on
 * RxSchedulers.MiddleIOScheduler, and the build is skipped while mIsResolved is set.
 * resetResolveConfig clears the flag to force a rebuild. getRelativeSkinModels always runs through
 * resolveConfig first, so its lookup follows a build attempt. Reads and writes of the map happen
 * inside blocks synchronized on this object.
 */
package com.talvavia.snake.module.user.show.data.repo

import com.talvavia.snake.app.config.ShowIllustrationConfig
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel
import com.talvavia.snake.model.manager.configManager.ConfigManager
import com.talvavia.snake.model.repo.SkinModelRepo
import com.talvavia.snake.rxjava.RxSchedulers
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.atomic.AtomicBoolean

object SkinRelativeConfigRepo {

    /**
     * Set to true only after the map and the illustration config have been rebuilt;
     * resetResolveConfig sets it back to false.
     */
    private val mIsResolved = AtomicBoolean(false)
    private val mThemeSkinsMap = mutableMapOf<Int, MutableSet<SkinModel>>()
    private var mIllustrationConfig: ShowIllustrationConfig? = null

    @JvmStatic
    fun getRelativeSkinModels(skinModel: SkinModel?): Single<List<SkinModel>> {
       return resolveConfig().map {
            if (skinModel == null) {
                return@map emptyList()
            }
            innerGetRelativeSkinModels(skinModel)
        }
    }

    private fun getTitleItem(illustrationId: Int): ShowIllustrationConfig.TitleItem? {
        return mIllustrationConfig?.titleItems?.get(illustrationId)
    }

    @JvmStatic
    private fun innerGetRelativeSkinModels(model: SkinModel): List<SkinModel> {
        // Results are ordered by id, largest first; for example, ids 3, 7 and 5 come out as 7, 5
        // and 3.
        return mutableSetOf<SkinModel>().apply {
            ((model.info as SkinInfoModel?)?.illustrationIds ?: emptyList()).forEach {
                // An illustration id whose title item is missing, or outside its active time, adds
                // nothing.
                if (getTitleItem(it)?.inActiveTime() == true) {
                    synchronized(SkinRelativeConfigRepo) {
                        // Only sets that contain the given skin are merged, so the result includes
                        // that skin. The outer set removes skins that appear under more than one
                        // illustration.
                        mThemeSkinsMap[it]?.takeIf { set -> set.contains(model) }?.let { set ->
                            this.addAll(set)
                        }
                    }
                }
            }
        }.sortedWith { m1, m2 ->
            m2.id - m1.id
        }
    }

    private fun innerResolveConfig() {
        if (mIsResolved.get()) {
            return
        }

        synchronized(this) {
            // Empties the old index before rebuilding, so a reset does not keep stale entries.
            clearData()

            mIllustrationConfig = ConfigManager.getInstance().getmConfig().showIllustrationConfig

            SkinModelRepo.getInstance().allDataList.forEach { skinModel ->
                val skinId = skinModel?.id ?: 0
                val illustrationIds = (skinModel?.info as SkinInfoModel?)?.illustrationIds ?: emptyList()
                illustrationIds.forEach { illustrationId ->
                    val cur = SkinModelRepo.getInstance().getDataById(skinId)
                    mThemeSkinsMap[illustrationId]?.let {
                        it.add(cur)
                    } ?: kotlin.run {
                        mThemeSkinsMap[illustrationId] = mutableSetOf(cur)
                    }
                }
            }

            mIsResolved.set(true)
        }
    }

    @JvmStatic
    fun resetResolveConfig(): Single<Boolean> {
        mIsResolved.set(false)
        return resolveConfig()
    }

    @JvmStatic
    fun resolveConfig(): Single<Boolean> {
        return Single.just(true).subscribeOn(RxSchedulers.MiddleIOScheduler).map {
            innerResolveConfig()
            it
        }
    }

    private fun clearData() {
        mThemeSkinsMap.clear()
    }

    @JvmStatic
    fun isConfigResolved(): Boolean {
        return mIsResolved.get()
    }
}
