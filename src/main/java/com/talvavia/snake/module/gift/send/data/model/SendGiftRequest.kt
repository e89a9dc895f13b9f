package com.talvavia.snake.module.gift.send.data.model

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel

/**
 * Send gift request.
 */
class SendGiftRequest(
    /** Gift to be sent. */
    val giftModel: GiftModel,
    /**Whether it is a backpack data source */
    val isBackpackDataSource: Boolean,
    /** Send data source flag. */
    val fromSource: Int,
    /** Gift receiver id. */
    val receiveId: String,
    /** Gift receiver name. */
    val receiveName: String,
    /** Selected gift quantity. */
    val selectNumber: Int,
    /** Continuous tap sending count. */
    val continuousCount: Int
)
