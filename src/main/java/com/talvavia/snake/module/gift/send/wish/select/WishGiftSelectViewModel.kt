/*
 * Backs a wish-gift picker: it builds the list of gifts a user may pick for one wish slot, filters
 * it by worth level, tracks the chosen gift and sends add, edit and delete requests. loadData must
 * run first. It caches the user's menu info and the slot's current gift, then posts the
 * worth-level options, and the first emission of those options builds the gift list on a
 * background scheduler. That list goes to the source stream, whose observer filters it by the
 * selected level into the display stream, where the first entry becomes the selection. All three
 * server actions share setWishGift, and their success handlers patch the cached menu info and post
 * result flags.
 */
package com.talvavia.snake.module.gift.send.wish.select

import com.talvavia.net.internal.HttpRqBody
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.net.INetAssembly
import com.talvavia.snake.model.define.WorthLevelDef
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.module.gift.send.data.GiftRepo
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo
import com.talvavia.snake.module.gift.send.data.model.WishGiftSelectDisplayModel
import com.talvavia.snake.module.gift.send.data.model.WorthLevelDisplayModel
import com.talvavia.snake.net.tcp.api.gift.GiftApiV2
import com.talvavia.snake.json.GsonExt
import com.talvavia.snake.report.EventBuilder
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.rxjava.RxSchedulers
import com.talvavia.snake.rxjava.SimpleSingleObserver
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class WishGiftSelectViewModel : SKViewModel() {
    // 没有目标礼物时为新增心愿礼物
    val mIsAddWishGift: Boolean
        get() = mTargetGiftId <= 0
    /**
     * Gift currently in the slot; deleteWishGift resets it to 0, while mTargetGiftId keeps the
     * loadData value.
     */
    var mSetGiftId = 0
        private set
    /**
     * Fixed at loadData time; mIsAddWishGift and the modify report's before_gift_id read it, so a
     * delete does not switch the screen into add mode.
     */
    private var mTargetGiftId = 0
    private var mUserGiftMenuInfo: UserGiftMenuInfo? = null
    /**
     * Each stream's disposables are registered with the view model so its subscriptions are
     * released together with it.
     */
    private val mShowToast = RxLiveData<String>().also { addDispose(it.disposables) }

    private val mGiftWorthLevelModelList =
        RxLiveData<List<WorthLevelDisplayModel>>().also { addDispose(it.disposables) }
    /**
     * Every eligible gift for the slot, before any worth-level filter.
     */
    private val mSourceGiftDisplayModelList =
        RxLiveData<List<WishGiftSelectDisplayModel>>().also { addDispose(it.disposables) }
    /**
     * The source list after the worth-level filter; this is what the page shows.
     */
    private val mDisplayGiftDisplayModelList =
        RxLiveData<List<WishGiftSelectDisplayModel>>().also { addDispose(it.disposables) }
    private val mGiftSelected = RxLiveData<GiftModel>().also { addDispose(it.disposables) }

    private val mDeleteWishGiftResult = RxLiveData<Boolean>().also { addDispose(it.disposables) }
    private val mPublishWishGiftResult = RxLiveData<Boolean>().also { addDispose(it.disposables) }

    // 当前选中的品阶
    private var mSortedWorthLevel = -1

    /**
     * Re-filters on every new source list, so the display stream follows both loadData and
     * sortWishWorthLevel.
     */
    init {
        mSourceGiftDisplayModelList.observer {
            sortData()
        }
    }

    /**
     * deleteWishGift passes type 2 and need 0, add and update pass type 1; the request runs on
     * MiddleIOScheduler and the result arrives on the main thread.
     */
    private fun setWishGift(
        type: Int,
        index: Int,
        giftId: Int,
        need: Int
    ): Single<UserGiftMenuInfo.WishGiftInfo.WishGiftItem> {
        return AssemblyServer.get(INetAssembly::class.java).getApi(GiftApiV2::class.java)
            .setWishGift(
                HttpRqBody.create()
                    .put("type", type)
                    .put("idx", index)
                    .put("gift_id", giftId)
                    .put("need", need)
                    .build()
            )
            .map {
                return@map it.data
            }.map {
                // A response without gift_info yields a default item, so the success handlers
                // still run and copy its default fields.
                if(it.has("gift_info")){
                    return@map GsonExt.get().fromJson(
                        it.get("gift_info"),
                        UserGiftMenuInfo.WishGiftInfo.WishGiftItem::class.java
                    )
                }else{
                    return@map UserGiftMenuInfo.WishGiftInfo.WishGiftItem()
                }
            }.subscribeOn(
                RxSchedulers.MiddleIOScheduler
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
    }

    private fun sortData() {
        mDisplayGiftDisplayModelList.postValue(
            (mSourceGiftDisplayModelList.value?.filter {
                // -1 keeps everything; otherwise only matching levels pass, and a gift without
                // goodInfoModel counts as level 0, e.g. level 2 keeps only gifts whose worth_level
                // is 2.
                return@filter mSortedWorthLevel == -1 || (it.giftModel.goodInfoModel?.worth_level
                    ?: 0) == mSortedWorthLevel
            } ?: emptyList())
        )
    }

    /**
     * Writes the server's returned slot state into the cached menu info, the same object passed to
     * loadData, so its holder sees the new values.
     */
    private fun updateUserScoreInfo(index: Int, item: UserGiftMenuInfo.WishGiftInfo.WishGiftItem) {
        mUserGiftMenuInfo?.apply {
            if (mUserGiftMenuInfo?.wishGiftInfo == null) {
                mUserGiftMenuInfo?.wishGiftInfo = UserGiftMenuInfo.WishGiftInfo()
            }

            mUserGiftMenuInfo?.wishGiftInfo?.wishGiftItemList?.apply {
                // An index outside the list, or a missing list, leaves the cache unchanged.
                if (index >= 0 && index < this.size) {
                    val target = this[index]
                    target.gift_id = item.gift_id
                    target.can_set_time = item.can_set_time
                    target.need = item.need
                    target.progress = item.progress
                }
            }
        }
    }

    /**
     * Clears the slot at index and, on success, resets mSetGiftId to 0; any error message is shown
     * as a toast.
     */
    fun deleteWishGift(index: Int, giftId: Int) {
        setWishGift(2, index, giftId, 0)
            .subscribe(object : SimpleSingleObserver<UserGiftMenuInfo.WishGiftInfo.WishGiftItem>(disposables) {
                override fun onSuccess(value: UserGiftMenuInfo.WishGiftInfo.WishGiftItem) {
                    super.onSuccess(value)
                    updateUserScoreInfo(index, value)
                    mSetGiftId = 0
                    mDeleteWishGiftResult.postValue(true)

                    EventBuilder("WishGiftChange")
                        .addParam("change_mode", "remove")
                        .addParam("gift_id", giftId)
                        .execute(4)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    e.message?.apply {
                        mShowToast.postValue(this)
                    }
                }
            })
    }

    /**
     * The parameter mSetGiftId shadows the property, so the filters below use the value passed in,
     * not later changes to the property.
     */
    fun loadData(userInfo: UserGiftMenuInfo?, setWishGiftList: List<Int>, mSetGiftId: Int) {
        mUserGiftMenuInfo = userInfo
        this.mSetGiftId = mSetGiftId
        mTargetGiftId = mSetGiftId

        mGiftWorthLevelModelList.apply {
            val observable = object : IRxObserver<List<WorthLevelDisplayModel>> {
                var disposable: Disposable? = null
                // Unregisters itself on its first call, so one level emission builds the gift list
                // once.
                override fun onChanged(t: List<WorthLevelDisplayModel>?) {
                    disposable?.apply {
                        mGiftWorthLevelModelList.removeObserver(this)
                    }
                    addDispose(
                        RxSchedulers.runMIO {
                            // 剔除掉已经设置了的礼物
                            val resultList = GiftRepo.allGiftModelList.filter {
                                // Example: with setWishGiftList [5, 7] and slot gift 7, add mode
                                // drops 5 and 7, while edit mode keeps 7 and drops only 5.
                                if (mIsAddWishGift) {
                                    // 新增要过滤掉设置的礼物
                                    !setWishGiftList.contains(it.id)
                                } else {
                                    // 修改需要加上当前选择的礼物
                                    it.id == mSetGiftId || !setWishGiftList.contains(it.id)
                                }
                            }.map {
                                WishGiftSelectDisplayModel(it)
                            }.toMutableList()

                            // 编辑心愿礼物，把选择的礼物放到第一位
                            if (!mIsAddWishGift) {
                                var selectedModel: WishGiftSelectDisplayModel? = null
                                run loop@{
                                    resultList.forEach {
                                        if (it.giftModel.id == mSetGiftId) {
                                            // Returning right after the removal ends the loop
                                            // before it iterates the changed list again.
                                            resultList.remove(it)
                                            selectedModel = it
                                            return@loop
                                        }
                                    }
                                }
                                selectedModel?.let {
                                    // Putting the current gift first makes it the default
                                    // selection in observerDisplayGiftModelList.
                                    resultList.add(0, it)
                                }
                            }

                            // 送往画面
                            mSourceGiftDisplayModelList.postValue(resultList)
                        }
                    )
                }
            }
            // The handle is stored so onChanged can remove this observer.
            observable.disposable = observer(observable)
        }
            .postValue(
                // 添加所有品阶选项
                WorthLevelDef.getWorthLevelList().toMutableList().apply {
                    // -1 is the all-levels option; e.g. [1, 2, 3] becomes [-1, 1, 2, 3], and with
                    // the initial level -1 the first option is marked selected.
                    add(0, -1)
                }.map {
                    val isSelected = it == mSortedWorthLevel
                    WorthLevelDisplayModel(it).apply {
                        this.isSelected = isSelected
                    }
                }
            )
    }

    /**
     * Re-filters the current source list with the new level; -1 shows all gifts again.
     */
    fun sortWishWorthLevel(level: Int) {
        mSortedWorthLevel = level
        sortData()
    }

    /**
     * Same request as addWishGift; only the report differs, adding the previous gift from
     * mTargetGiftId as before_gift_id.
     */
    fun updateWishGift(index: Int, giftId: Int, need: Int) {
        setWishGift(1, index, giftId, need)
            .subscribe(object : SimpleSingleObserver<UserGiftMenuInfo.WishGiftInfo.WishGiftItem>(disposables) {
                override fun onSuccess(value: UserGiftMenuInfo.WishGiftInfo.WishGiftItem) {
                    super.onSuccess(value)
                    updateUserScoreInfo(index, value)
                    mPublishWishGiftResult.postValue(true)

                    EventBuilder("WishGiftChange")
                        .addParam("change_mode", "modify")
                        .addParam("gift_id", giftId)
                        .addParam("before_gift_id", mTargetGiftId)
                        .execute(4)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    e.message?.apply {
                        mShowToast.postValue(this)
                    }
                }
            })
    }

    /**
     * Fills the slot at index with giftId and need; on success it patches the cache, posts a
     * publish result and reports a publish event.
     */
    fun addWishGift(index: Int, giftId: Int, need: Int) {
        setWishGift(1, index, giftId, need)
            .subscribe(object : SimpleSingleObserver<UserGiftMenuInfo.WishGiftInfo.WishGiftItem>(disposables) {
                override fun onSuccess(value: UserGiftMenuInfo.WishGiftInfo.WishGiftItem) {
                    super.onSuccess(value)
                    updateUserScoreInfo(index, value)
                    mPublishWishGiftResult.postValue(true)

                    EventBuilder("WishGiftChange")
                        .addParam("change_mode", "publish")
                        .addParam("gift_id", giftId)
                        .execute(4)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    e.message?.apply {
                        mShowToast.postValue(this)
                    }
                }
            })
    }

    fun postGiftSelected(giftModel: GiftModel) {
        mGiftSelected.postValue(giftModel)
    }

    /**
     * Null before anything is selected; an empty GiftModel after an empty display list.
     */
    fun getSelectGiftModel(): GiftModel? {
        return mGiftSelected.value
    }

    fun observerDisplayGiftModelList(observer: IRxObserver<List<WishGiftSelectDisplayModel>>?) {
        // Every display emission resets the selection to the first entry, even after the user
        // picked another gift; the selection is posted after the list is forwarded to the
        // observer.
        mDisplayGiftDisplayModelList.observer { t ->
            // 默认选中第一个
            var hasSelectLastGift: GiftModel? = null
            t.forEachIndexed { index, displayObject ->
                if (index == 0) {
                    displayObject.isSelected = true
                    hasSelectLastGift = displayObject.giftModel
                } else {
                    displayObject.isSelected = false
                }
            }
            observer?.onChanged(t)
            hasSelectLastGift?.apply {
                mGiftSelected.postValue(this)
            } ?: mGiftSelected.postValue(GiftModel())
        }
    }

    /**
     * A null observer is ignored, as in each observer method below.
     */
    fun observerGiftSelected(observer: IRxObserver<GiftModel>?) {
        observer?.apply {
            mGiftSelected.observer(this)
        }
    }

    fun observerShowToast(observer: IRxObserver<String>?) {
        observer?.apply {
            mShowToast.observer(this)
        }
    }

    fun observerWorthLevelModelList(observer: IRxObserver<List<WorthLevelDisplayModel>>?) {
        observer?.apply {
            mGiftWorthLevelModelList.observer(this)
        }
    }

    fun observerDeleteWishGiftResult(observer: IRxObserver<Boolean>?) {
        observer?.apply {
            mDeleteWishGiftResult.observer(this)
        }
    }

    fun observerPublishWishGiftResult(observer: IRxObserver<Boolean>?) {
        observer?.apply {
            mPublishWishGiftResult.observer(this)
        }
    }
}
