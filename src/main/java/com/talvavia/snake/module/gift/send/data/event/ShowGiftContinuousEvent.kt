package com.talvavia.snake.module.gift.send.data.event

import com.talvavia.snake.module.gift.send.data.model.SendGiftRequest

/**
 * Gift continuous view show request.
 */
class ShowGiftContinuousEvent(val sendGiftRequest: SendGiftRequest)
