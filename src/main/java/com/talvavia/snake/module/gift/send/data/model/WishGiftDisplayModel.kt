package com.talvavia.snake.module.gift.send.data.model

import com.talvavia.snake.model.repo.GiftModelRepo

/**
 * Display model for the gift a wish article wants.
 */
class WishGiftDisplayModel(val wishGiftItem: UserGiftMenuInfo.WishGiftInfo.WishGiftItem) {
    /** Display model of the wished gift, null when the gift is not found. */
    var giftDisplayModel: GiftDisplayModel? = null

    /** Whether it is selected */
    var isSelected: Boolean
        get() = giftDisplayModel?.isSelected ?: false
        set(value) {
            giftDisplayModel?.isSelected = value
        }

    init {
        // With a non-positive id or a gift missing from the repo, giftDisplayModel stays null, so
        // isSelected reads false and setting it does nothing.
        if (wishGiftItem.gift_id > 0) {
            val giftModel = GiftModelRepo.getInstance().getDataById(wishGiftItem.gift_id)
            if (giftModel != null) {
                giftDisplayModel = GiftDisplayModel(giftModel, 1)
            }
        }
    }
}
