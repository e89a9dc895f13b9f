package com.talvavia.snake.module.gift.send.data.event

/**
 * Gift continuous view hide callback.
 */
class OnGiftContinuousViewHideEvent(val giftId: Int, val uid: String)
