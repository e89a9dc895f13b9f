package com.talvavia.snake.module.gift.send.data.model

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel

/**
 * Gift number display model.
 */
class GiftNumDisplayModel(
    /** Gift entity. */
    val giftModel: GiftModel?,
    /** List index. */
    val index: Int,
    /** Actual gift amount. */
    val giftNum: Int,
    /** Display text. */
    val giftDesc: String = giftNum.toString(),
    /** Whether it is the "all" option. */
    val isAll: Boolean = false
) {
    /** Whether it is currently selected */
    var isSelected = false

}
