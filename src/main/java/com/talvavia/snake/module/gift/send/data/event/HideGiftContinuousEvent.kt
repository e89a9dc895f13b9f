package com.talvavia.snake.module.gift.send.data.event

/**
 * Gift continuous view hide request.
 */
class HideGiftContinuousEvent
