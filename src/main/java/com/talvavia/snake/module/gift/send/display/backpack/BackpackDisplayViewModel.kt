/*
 * Builds the backpack tab list by wrapping each gift in GiftRepo.myGiftModelList as a
 * GiftDisplayModel tagged with TAB_BACKPACK, then posting it through mSourceGiftDisplayModelList.
 */
package com.talvavia.snake.module.gift.send.display.backpack

import com.talvavia.snake.module.gift.send.data.GiftRepo
import com.talvavia.snake.module.gift.send.data.model.GiftDisplayModel
import com.talvavia.snake.module.gift.send.display.GiftDisplayViewModel
import com.talvavia.snake.module.gift.send.tab.SendGiftTabModel.Companion.TAB_BACKPACK

/**
 * 作用：
 *
 * 1. 从 GiftRepo 获取 myGiftModelList
 * 2. 包装成GiftDisplayModel
 * 3. 发布数据
 */
class BackpackDisplayViewModel : GiftDisplayViewModel() {

    /**
     * 作用：
     *
     * 1. 从[GiftRepo]获取玩家背包（backpack）礼物源数据
     * 2. 包装成[GiftDisplayModel]用于礼物列表展示
     */
    override fun loadGiftDisplayModel() {
        // Step 1. 从 GiftRepo 获取数据
        val backpackGiftModelList = GiftRepo.myGiftModelList

        // Step 2. 用 GiftDisplayModel 包装后发布
        val giftDisplayModelList = backpackGiftModelList.map {
            GiftDisplayModel(it, bindTabId)
        }
        // There is no held-list check, so each load rebuilds from the current myGiftModelList, and
        // an empty backpack posts an empty list.
        mSourceGiftDisplayModelList.postValue(giftDisplayModelList)
    }

    override val bindTabId: Int
        get() = TAB_BACKPACK
}
