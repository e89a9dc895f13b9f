/*
 * Builds the all-gifts tab list by wrapping every gift in GiftRepo.allGiftModelList as a
 * GiftDisplayModel tagged with TAB_ALL. Nothing is filtered and repository order is kept, and the
 * list is posted through the base class's mSourceGiftDisplayModelList.
 */
package com.talvavia.snake.module.gift.send.display.all

import com.talvavia.snake.module.gift.send.data.GiftRepo
import com.talvavia.snake.module.gift.send.data.model.GiftDisplayModel
import com.talvavia.snake.module.gift.send.display.GiftDisplayViewModel
import com.talvavia.snake.module.gift.send.tab.SendGiftTabModel.Companion.TAB_ALL

/**
 * 作用：
 *
 * 1. 从[GiftRepo]获取全部礼物源数据
 * 2. 包装成[GiftDisplayModel]用于礼物列表展示
 *
 */
class AllGiftDisplayViewModel : GiftDisplayViewModel() {

    /**
     * 作用：
     *
     * 1. 作用：从[GiftRepo]获取全部礼物源数据
     * 2. 包装成[GiftDisplayModel]用于礼物列表展示
     *
     */
    override fun loadGiftDisplayModel() {
        // Step 1. 已有数据，直接发布
        if (mSourceGiftDisplayModelList.value != null) {
            // Once a list is held, publish is called on it instead of rebuilding, so changes to
            // GiftRepo after the first load are not picked up here.
            mSourceGiftDisplayModelList.publish()
            return
        }

        // Step 2. 从 GiftRepo 获取数据
        val allGiftModelList = GiftRepo.allGiftModelList

        // Step 3. 用 GiftDisplayModel 包装后发布
        val giftDisplayModelList = allGiftModelList.map {
            GiftDisplayModel(it, bindTabId)
        }
        mSourceGiftDisplayModelList.postValue(giftDisplayModelList)
    }

    override val bindTabId: Int
        get() = TAB_ALL
}
