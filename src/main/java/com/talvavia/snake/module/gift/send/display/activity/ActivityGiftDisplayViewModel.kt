/*
 * Builds the activity tab's gift list: gifts from GiftRepo are kept only while the server time
 * lies inside their activity show window, then wrapped in GiftDisplayModel with the activity tab
 * id and posted through the base class's mSourceGiftDisplayModelList.
 */
package com.talvavia.snake.module.gift.send.display.activity

import com.talvavia.snake.module.gift.send.data.GiftRepo
import com.talvavia.snake.module.gift.send.data.model.GiftDisplayModel
import com.talvavia.snake.module.gift.send.display.GiftDisplayViewModel
import com.talvavia.snake.module.gift.send.tab.SendGiftTabModel.Companion.TAB_ACTIVITY
import com.talvavia.snake.net.ServerTimeHelper

/**
 * 礼物赠送面板 - 活动礼物展示列表的ViewModel，派生自[GiftDisplayViewModel]
 */
class ActivityGiftDisplayViewModel : GiftDisplayViewModel() {

    /**
     * 作用：从[GiftRepo]获取活动中的礼物数据源
     * 包装为[GiftDisplayModel]后发布数据
     *
     * 涉及：
     *
     * 1. 礼物数据从[GiftRepo.getAllGiftModelList]中获取，并按活动展示时间过滤
     * 2. [GiftDisplayModel]创建时传入TabId
     */
    override fun loadGiftDisplayModel() {
        // Step 1. 已有数据，直接发布
        if (mSourceGiftDisplayModelList.value != null) {
            // When a list is already held, publish is called on it and the method returns, so the
            // time filter runs only on the first load.
            mSourceGiftDisplayModelList.publish()
            return
        }

        // Step 2. 从 GiftRepo 获取数据
        val allGiftModelList = GiftRepo.allGiftModelList

        // Step 3. 过滤掉不在活动范围的礼物
        val validGiftModeList = allGiftModelList.filter {
            val act = it.info
            val currentTime = ServerTimeHelper.getCorrectTimeSeconds()
            // Both ends of the range are inclusive: with start 100 and end 200, time 200 keeps the
            // gift and 201 drops it.
            currentTime in act.act_show_start..act.act_show_end
        }

        // Step 4. 用 GiftDisplayModel 包装后发布
        val giftDisplayModelList = validGiftModeList.map {
            // 传入当前tab的TabId
            GiftDisplayModel(it, bindTabId)
        }
        mSourceGiftDisplayModelList.postValue(giftDisplayModelList)
    }

    override val bindTabId: Int
        get() = TAB_ACTIVITY
}
