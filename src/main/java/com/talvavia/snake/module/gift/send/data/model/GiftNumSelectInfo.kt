package com.talvavia.snake.module.gift.send.data.model

/**
 * Selected value currently picked in the number browser.
 */
data class GiftNumSelectInfo(
    val giftSelectInfo: GiftSelectInfo?,
    val selectIndex: Int,
    val giftNum: Int
)
