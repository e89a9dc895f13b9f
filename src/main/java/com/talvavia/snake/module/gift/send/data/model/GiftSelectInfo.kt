package com.talvavia.snake.module.gift.send.data.model

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel

/**
 * Selected gift details.
 */
class GiftSelectInfo(
    /** Tab id corresponding to the gift. */
    val bindTabId: Int,
    /** Selected gift model, may be null. */
    val giftModel: GiftModel?
) {
    /** Get selected gift id, or -1 when there is no gift. */
    val selectGiftId: Int
        get() = giftModel?.id ?: -1
}
