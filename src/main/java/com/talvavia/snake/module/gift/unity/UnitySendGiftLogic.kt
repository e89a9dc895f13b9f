/*
 * Gives the Unity-facing side a small entry point for gift sending and wish text. Every call is
 * delegated: wish-text lookups go to SendGiftWishTextUseCase, and sending goes to SendGiftUseCase.
 * That use case is built with the same CompositeDisposable passed in here, so Dispose also ends
 * any subscriptions the use case added to it.
 */
package com.talvavia.snake.module.gift.unity

import android.content.Context

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.module.gift.send.data.model.SendGiftResult
import com.talvavia.snake.module.gift.send.usecase.ISendGiftInterceptor
import com.talvavia.snake.module.gift.send.usecase.ISendGiftWishMsg
import com.talvavia.snake.module.gift.send.usecase.SendGiftUseCase
import com.talvavia.snake.module.gift.send.usecase.SendGiftWishTextUseCase
import com.talvavia.snake.rxjava.CompositeDisposable
import com.talvavia.snake.unity.sendgift.UnitySendGiftResult

import io.reactivex.rxjava3.core.Single

class UnitySendGiftLogic(
    private val mDisposables: CompositeDisposable
) {

    /**
     * Sharing the caller's container ties the use case's work to this object's Dispose.
     */
    private val mSendGiftUseCase = SendGiftUseCase(mDisposables)
    private val mWishTextUseCase = SendGiftWishTextUseCase()

    /**
     * 销毁操作
     */
    fun Dispose() {
        // After disposal the container belongs to the caller as well, so the caller's other
        // subscriptions added to it end too.
        mDisposables.dispose()
    }

    /**
     * 获得当前礼物的默认心愿文本
     *
     * @param model 礼物模型
     */
    fun getGiftDefaultWishText(model: GiftModel?): String {
        return mWishTextUseCase.getGiftDefaultWishText(model)
    }

    /**
     * 获得当前礼物的本地默认心愿文本
     *
     * @param model 礼物模型
     */
    fun getLocalDefaultWishText(model: GiftModel?): String {
        // Unlike getGiftDefaultWishText, this asks the use case for the locally held default text.
        return mWishTextUseCase.getLocalDefaultWishText(model)
    }

    /**
     * 发礼物总方法
     */
    fun sendGift(
        context: Context,
        giftModel: GiftModel,
        anonymous: Boolean,
        sendType: Int,
        receiveId: String,
        receiveName: String,
        count: Int,
        amount: Int,
        source: Int,
        ext: String,
        giftWishMsg: ISendGiftWishMsg,
        interceptor: ISendGiftInterceptor? = null,
        function: ((UnitySendGiftResult) -> Unit)? = null
    ): Single<SendGiftResult> {
        // The argument order differs from this method's own: source and ext move after two null
        // arguments, and function is passed last.
        return mSendGiftUseCase.sendGift(
            context, giftModel, anonymous, sendType,
            receiveId, receiveName,
            count, amount, giftWishMsg, interceptor,
            null, null, ext, source, function
        )
    }

}
