package com.talvavia.snake.module.gift.send.data.model

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel

/**
 * Detail page gift display model.
 */
class GiftDisplayModel(
    /** Gift object. */
    val giftModel: GiftModel,
    /** Tab id this gift is bound to. */
    val bindTabId: Int
) {
    /** Whether it is currently selected. */
    var isSelected = false
}
