/*
 * Loads two views of "care" data for a target user and exposes them as RxLiveData streams that the
 * view subscribes to through the observer methods: a one-shot ranking list with a "my care" tip,
 * and a paged detail list that grows as pages arrive. loadRankData must be called first, because
 * it stores the user info that both detail loaders read; until then they do nothing. Each request
 * runs on an IO scheduler, delivers on the main thread, toggles the loading stream around the call
 * and posts any error message as a toast. Responses are cached in fields so that repeat loads
 * re-post the cached data instead of requesting again.
 */
package com.talvavia.snake.module.gift.send.wish.protector

import com.talvavia.net.internal.HttpRqBody
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.net.INetAssembly
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo
import com.talvavia.snake.module.gift.send.data.model.WishGiftCareDetail
import com.talvavia.snake.module.gift.send.data.model.WishGiftCareTopModel
import com.talvavia.snake.net.tcp.api.gift.GiftApiV2
import com.talvavia.snake.resource.ResHelper
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.rxjava.RxSchedulers
import com.talvavia.snake.rxjava.SimpleSingleObserver
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 守护许愿列表页VM
 */
class WishGiftProtectorViewModel : SKViewModel() {

    /**
     * Each stream's disposables are handed to addDispose, as every stream below does.
     */
    private val mShowLoading = RxLiveData<Boolean>().also { addDispose(it.disposables) }

    private val mShowToast = RxLiveData<String>().also { addDispose(it.disposables) }

    private val mWishGiftCareTopModelList =
        RxLiveData<List<WishGiftCareTopModel.CareTopItem>>().also { addDispose(it.disposables) }

    /**
     * Last successful rank response. Once it is set, loadRankData re-posts it without a request
     * for as long as this view model lives, whatever user info is passed.
     */
    private var mWishGiftCareTopModel: WishGiftCareTopModel? = null

    private val mBottomTips = RxLiveData<String>().also { addDispose(it.disposables) }

    private val mWishGiftDetailList = RxLiveData<List<WishGiftCareDetail.TopItem>>().also { addDispose(it.disposables) }

    /**
     * Set by every successful detail page. While it is non-null, loadWishGiftDetailData
     * republishes instead of fetching.
     */
    private var mWishGiftCareDetail: WishGiftCareDetail? = null

    /**
     * Source of the target uid for detail requests. It stays null until loadRankData runs.
     */
    private var mUserGiftMenuInfo: UserGiftMenuInfo? = null

    // next detail page to request
    private var mWishGiftDetailPage = 1

    fun loadRankData(userGiftMenuInfo: UserGiftMenuInfo) {
        mUserGiftMenuInfo = userGiftMenuInfo
        // Cached path: posts the same tip and list as onSuccess would, and a null item list
        // becomes empty.
        val careTopModel = mWishGiftCareTopModel
        if (careTopModel != null) {
            mBottomTips.postValue(ResHelper.getString(R.string.sk_gift_send_gift_my_care_value, careTopModel.myCare))
            mWishGiftCareTopModelList.postValue(careTopModel.careTopItemList ?: emptyList())
            return
        }

        AssemblyServer.get(INetAssembly::class.java)
            .getApi(GiftApiV2::class.java)
            .getWishGiftCareList(
                HttpRqBody.create()
                    .put("target_uid", userGiftMenuInfo.uid)
                    .build()
            )
            .map { it.data }
            .subscribeOn(RxSchedulers.MiddleIOScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleSingleObserver<WishGiftCareTopModel>(disposables) {
                // Loading turns on as soon as the request is subscribed and turns off in both
                // onError and onSuccess.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    mShowLoading.postValue(true)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mShowLoading.postValue(false)
                    // A toast is posted only when the error has a message.
                    e.message?.let { mShowToast.postValue(it) }
                }

                override fun onSuccess(model: WishGiftCareTopModel) {
                    super.onSuccess(model)
                    mShowLoading.postValue(false)
                    mWishGiftCareTopModel = model
                    mBottomTips.postValue(ResHelper.getString(R.string.sk_gift_send_gift_my_care_value, model.myCare))
                    mWishGiftCareTopModelList.postValue(model.careTopItemList ?: emptyList())
                }
            })
    }

    /**
     * A null observer is ignored, here and in the other observer methods.
     */
    fun observerWishGiftCareTopModelList(observer: IRxObserver<List<WishGiftCareTopModel.CareTopItem>>?) {
        observer?.let {
            mWishGiftCareTopModelList.observer(it)
        }
    }

    fun observerBottomTips(observer: IRxObserver<String>?) {
        observer?.let {
            mBottomTips.observer(it)
        }
    }

    fun observerWishGiftDetailList(observer: IRxObserver<List<WishGiftCareDetail.TopItem>>?) {
        observer?.let {
            mWishGiftDetailList.observer(it)
        }
    }

    fun observerShowLoading(observer: IRxObserver<Boolean>?) {
        observer?.let {
            mShowLoading.observer(it)
        }
    }

    fun observerShowToast(observer: IRxObserver<String>?) {
        observer?.let {
            mShowToast.observer(it)
        }
    }

    /**
     * Shown again: re-posts the detail tip and calls publish on the current list. First time:
     * resets paging to page 1 before fetching.
     */
    fun loadWishGiftDetailData() {
        if (mWishGiftCareDetail != null) {
            mBottomTips.postValue(ResHelper.getString(R.string.sk_gift_send_gift_care_detail_tips))
            mWishGiftDetailList.publish()
        } else {
            mWishGiftDetailPage = 1
            mUserGiftMenuInfo?.let { innerLoadWishGiftDetail(it.uid, mWishGiftDetailPage) }
        }
    }

    /**
     * Uses the stored page, which advances only on success, so a failed load-more retries the same
     * page.
     */
    fun loadMoreWishDetailData() {
        mUserGiftMenuInfo?.let { innerLoadWishGiftDetail(it.uid, mWishGiftDetailPage) }
    }

    private fun innerLoadWishGiftDetail(targetUid: String, page: Int) {
        AssemblyServer.get(INetAssembly::class.java)
            .getApi(GiftApiV2::class.java)
            .getWishGiftCareDetail(
                HttpRqBody.create()
                    .put("target_uid", targetUid)
                    .put("page", page)
                    .put("size", DEFAULT_COUNT)
                    .build()
            )
            .map { it.data }
            .subscribeOn(RxSchedulers.MiddleIOScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleSingleObserver<WishGiftCareDetail>(disposables) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    mShowLoading.postValue(true)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mShowLoading.postValue(false)
                    e.message?.let { mShowToast.postValue(it) }
                    // On failure the current list, if any, is posted again unchanged rather than
                    // cleared.
                    mWishGiftDetailList.value?.let { mWishGiftDetailList.postValue(it) }
                }

                override fun onSuccess(detail: WishGiftCareDetail) {
                    super.onSuccess(detail)
                    mShowLoading.postValue(false)
                    mWishGiftCareDetail = detail
                    // Advances paging: the first load asks for page 1, so the next load-more asks
                    // for page 2.
                    mWishGiftDetailPage += 1
                    mBottomTips.postValue(ResHelper.getString(R.string.sk_gift_send_gift_care_detail_tips))
                    val dataList = detail.topItemList ?: emptyList()
                    // Appends the new page to what is already shown. For example, 50 existing
                    // items plus 50 new items posts a list of 100. With no current value, the page
                    // alone is posted.
                    mWishGiftDetailList.value?.let {
                        val newList = it.toMutableList()
                        newList.addAll(dataList)
                        mWishGiftDetailList.postValue(newList)
                    } ?: kotlin.run {
                        mWishGiftDetailList.postValue(dataList)
                    }
                }
            })
    }

    companion object {
        /**
         * Page size sent as "size" with each detail request.
         */
        private const val DEFAULT_COUNT = 50
    }

}
