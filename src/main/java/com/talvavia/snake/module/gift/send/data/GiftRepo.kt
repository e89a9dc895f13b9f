/*
 * Filters the gift configuration lists for the gift menu. It hides rocket gifts and the privilege
 * gifts the current user's charm level should not see, and returns an empty list when the
 * configuration is missing.
 */
package com.talvavia.snake.module.gift.send.data

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager
import com.talvavia.snake.module.login.LoginHelper

class GiftRepo {

    companion object {

        /**
         * 自有礼物展示
         */
        @JvmStatic
        val myGiftModelList: List<GiftModel> get() {
            // This is recomputed from packData on every access. Unlike the full list, it does not
            // check canBeDisplayed.
            val giftModelList = GiftConfigManager.getInstance().packData
            val level = LoginHelper.getCharmExpLevel()

            return giftModelList?.filter {
                !it.isRocketGift() && !it.privilegeGiftNeedHide(level, 3)
            } ?: emptyList()
        }

        /**
         * 全部礼物展示
         */
        @JvmStatic
        val allGiftModelList: List<GiftModel> get() {
            val allGiftList = GiftConfigManager.getInstance().giftConfig

            return allGiftList?.filter {
                isGiftCanDisplayOnMenu(it)
            } ?: emptyList()
        }


        /**
         * The charm level is read on every call, so filtering a list through this queries
         * LoginHelper once per gift.
         */
        @JvmStatic
        fun isGiftCanDisplayOnMenu(giftModel: GiftModel): Boolean {
            val level = LoginHelper.getCharmExpLevel()
            return giftModel.canBeDisplayed()
                    && !giftModel.isRocketGift()
                    && !giftModel.privilegeGiftNeedHide(level, 3)
        }

    }

}
