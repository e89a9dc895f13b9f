/*
 * Supplies wish text through a Callback rather than returning it.
 */
package com.talvavia.snake.module.gift.send.usecase

interface ISendGiftWishMsg {

    interface Callback {
        fun onResult(result: String)
    }

    fun getWishText(callback: Callback)
}
