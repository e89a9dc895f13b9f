package com.talvavia.snake.module.gift.send.data.model

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel

/**
 * Selection display data for wished gift.
 */
class WishGiftSelectDisplayModel(val giftModel: GiftModel) {
    /** 是否选中 */
    var isSelected = false
}
