/*
 * Holds the send-gift logic for a view. Sending goes to SendGiftUseCase and wish-text lookups go
 * to SendGiftWishTextUseCase. Loading and toast state come back through two RxLiveData streams
 * that views subscribe to with the observer methods. The streams' disposables and the use case
 * share this view model's disposables, so their subscriptions are released with it.
 */
package com.talvavia.snake.module.gift.send

import android.content.Context
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.module.gift.send.data.model.SendGiftResult
import com.talvavia.snake.module.gift.send.usecase.ISendGiftInterceptor
import com.talvavia.snake.module.gift.send.usecase.ISendGiftWishMsg
import com.talvavia.snake.module.gift.send.usecase.SendGiftUseCase
import com.talvavia.snake.module.gift.send.usecase.SendGiftWishTextUseCase
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel
import io.reactivex.rxjava3.core.Single

/**
 * com.talvavia.snake.module.gift.send
 */
class SendGiftLogicViewModel : SKViewModel() {

    private val mShowLoading = RxLiveData<Boolean>().also { addDispose(it.disposables) }
    private val mShowToast = RxLiveData<String>().also { addDispose(it.disposables) }

    private val mSendGiftUseCase = SendGiftUseCase(disposables)
    private val mWishTextUseCase = SendGiftWishTextUseCase()

    fun getGiftDefaultWishText(giftModel: GiftModel?) = mWishTextUseCase.getGiftDefaultWishText(giftModel)
    fun getLocalDefaultWishText(giftModel: GiftModel?) = mWishTextUseCase.getLocalDefaultWishText(giftModel)

    fun observerShowLoading(observer: IRxObserver<Boolean>?) {
        // A null observer is ignored instead of being registered.
        observer ?: return
        mShowLoading.observer(observer)
    }

    fun observerShowToast(observer: IRxObserver<String>?) {
        observer ?: return
        mShowToast.observer(observer)
    }

    fun refreshOpenGiftViewTime() {
        mSendGiftUseCase.refreshOpenGiftViewTime()
    }

    fun sendGift(
        context: Context,
        giftModel: GiftModel, continuous: Boolean, wantNum: Int,
        receiveId: String, receiveName: String, fromSource: Int, tab_id: Int,
        giftWishMsg: ISendGiftWishMsg,
        sendIntercept: ISendGiftInterceptor? = null
    ): Single<SendGiftResult> {
        // The use case reports progress through the first callback and messages through the
        // second. A null message returns early from that lambda, so only non-null text reaches
        // mShowToast.
        return mSendGiftUseCase.sendGift(context, giftModel, continuous, wantNum,
            receiveId, receiveName, fromSource, tab_id, giftWishMsg, sendIntercept,
            { mShowLoading.postValue(it) },
            { it ?: return@sendGift
                mShowToast.postValue(it)
            })
    }

}
