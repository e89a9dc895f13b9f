/*
 * Hook called with a gift id and count before a send, given onPass to continue.
 */
package com.talvavia.snake.module.gift.send.usecase

interface ISendGiftInterceptor {
    fun willSend(giftId: Int, num: Int, onPass: Runnable)
}
