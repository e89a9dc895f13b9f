/*
 * Looks up a GiftModel by id on a background scheduler and delivers it to observers through
 * RxLiveData. The dialog calls observerGiftModel in init and loadGiftModel from show. Both the
 * live data's disposables and each load's subscription are tied to this view model.
 */
package com.talvavia.snake.module.user.gift.lightup.help

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.model.repo.GiftModelRepo
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.rxjava.RxSchedulers
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single

/**
 * 点亮 点亮礼物求助vm
 */
class GiftLightUpHelpViewModel : SKViewModel() {
    /**
     * The live data's own disposables are handed to the view model, so they are disposed together
     * with it.
     */
    private val mGiftModel: RxLiveData<GiftModel> = RxLiveData<GiftModel>().apply {addDispose(this.disposables)}
    fun loadGiftModel(id: Int) {
        // The repo lookup runs inside map on MiddleIOScheduler. The result is posted on the main
        // thread, and the subscription is kept with addDispose.
        Single.just(id).subscribeOn(RxSchedulers.MiddleIOScheduler)
            .map { GiftModelRepo.getInstance().getDataById(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { mGiftModel.postValue(it) }
            .subscribe().let { addDispose(it) }
    }

    fun observerGiftModel(observer: IRxObserver<GiftModel>?) {
        // A null observer is ignored.
        observer?.let {
            mGiftModel.observer(it)
        }
    }
}
