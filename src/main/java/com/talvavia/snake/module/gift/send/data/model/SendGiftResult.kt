package com.talvavia.snake.module.gift.send.data.model

/**
 * Send gift result model.
 */
class SendGiftResult(
    /** Send gift request. */
    val sendRequest: SendGiftRequest,
    /** Sending succeeded. */
    val success: Boolean
)
