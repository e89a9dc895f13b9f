/*
 * Works out which share-type codes the user may pick and publishes them as a list through an
 * observable holder. A caller registers with observerShareTypeList and then calls reqShareType.
 * The list is built partly at once and partly when the max-star request ends, and it is posted
 * only then.
 */
package com.talvavia.snake.module.share

import com.talvavia.snake.model.manager.configManager.ConfigManager
import com.talvavia.snake.model.manager.social.rank.FriendRankManage
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel

class ShareTypeViewModel : SKViewModel() {

    /**
     * Its disposables are passed to addDispose, which ties them to this view model.
     */
    private val mShareTypeList = RxLiveData<List<Int>>().also { addDispose(it.disposables) }

    fun reqShareType() {
        // types 1 and 2 are always offered, 3 only with a clan, 4 once the star count is high enough
        val shareTypes = mutableListOf(1, 2)
        if (!LoginHelper.getClanId().isNullOrEmpty()) {
            shareTypes.add(3)
        }

        FriendRankManage.getInstance()
            .reqGetMaxStarNum()
            .doOnSuccess {
                val minStarV2 = ConfigManager.getInstance().getmConfig()?.socialConfig
                if (minStarV2 != null && it >= minStarV2.world_speak_min_star_v2) {
                    shareTypes.add(4)
                }
            }
            .doFinally {
                mShareTypeList.postValue(shareTypes)
            }
            .subscribe()
    }

    fun observerShareTypeList(observer: IRxObserver<List<Int>>?) {
        // A null observer is ignored, so nothing is registered.
        observer?.let { mShareTypeList.observer(it) }
    }

}
