/*
 * Loads one gift's local model together with its server-side detail for a target user, and
 * publishes that pair and the viewer's backpack count to registered observers. reqDetailInfo
 * stores the owner and gift id; the gift-send event handler later reuses those same fields to
 * refresh both values. The zipped result is also written back into the owner's collect list when
 * the owner is a UserScoreInfo, and other listeners are told about the change. EventBus
 * registration starts in init and ends in onCleared.
 */
package com.talvavia.snake.module.user.gift.lightup

import com.talvavia.net.internal.HttpRqBody
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.net.INetAssembly
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.model.entity.baseEntity.Person
import com.talvavia.snake.model.entity.gift.GiftDetail
import com.talvavia.snake.model.entity.user.UserScoreInfo
import com.talvavia.snake.model.eventbus.GiftLightUpDetailSentGiftEvent
import com.talvavia.snake.model.eventbus.GiftLightUpDetailUpdateEvent
import com.talvavia.snake.model.eventbus.gift.GiftSendCallEvent
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager
import com.talvavia.snake.model.repo.GiftModelRepo
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.net.http.api.UserGiftApi
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.rxjava.RxSchedulers
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GiftLightUpDetailViewModel : SKViewModel() {

    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Stays 0 until reqDetailInfo runs, so a gift-send event arriving earlier refreshes gift id 0.
     */
    private var mGiftId: Int = 0
    /**
     * Null until reqDetailInfo; it is the target of the remote request and the object whose
     * collect list gets updated.
     */
    private var mOwner: Person? = null

    /**
     * 显示消息
     */
    private val mShowToast = RxLiveData<String>().also { addDispose(it.disposables) }

    /**
     * 礼物详情 状态
     */
    private val mGiftDetailInfo = RxLiveData<Pair<GiftModel, GiftDetail>>().also { addDispose(it.disposables) }

    /**
     * 我背包的礼物数量
     */
    private val mMyBackpackNum = RxLiveData<Int>().also { addDispose(it.disposables) }

    /**
     * Registration is needed for onGiftSendCallEvent to receive events; onCleared undoes it.
     */
    init {
        registerEventBus()
    }

    /**
     * 获取礼物信息和礼物详情信息
     *
     * @return GiftModel, GiftDetail
     */
    private fun reqGiftAndDetail(targetUid: String, giftId: Int): Single<Pair<GiftModel, GiftDetail>> {
        // The local repository lookup runs on the IO scheduler rather than the caller's thread.
        val giftSource = Single.just(giftId)
            .subscribeOn(RxSchedulers.MiddleIOScheduler)
            .map { id ->
                GiftModelRepo.getInstance().getDataById(id)
            }
        // The request body carries the viewer's uid, the gift id and the target uid; map unwraps
        // the response to its data field.
        val giftDetailSource = AssemblyServer.get(INetAssembly::class.java).getApi(UserGiftApi::class.java)
            .getGiftDetail(
                HttpRqBody.create()
                    .put("uid", LoginHelper.getUid())
                    .put("gift_id", giftId)
                    .put("target_uid", targetUid)
                    .build()
            )
            .subscribeOn(RxSchedulers.MiddleIOScheduler)
            .map { it.data }

        // zip emits only after both sources succeed; if either fails, the whole Single fails and
        // no pair or update event is produced.
        return Single.zip<GiftModel, GiftDetail, Pair<GiftModel, GiftDetail>>(
            giftSource,
            giftDetailSource,
            BiFunction { gift: GiftModel, giftDetail: GiftDetail ->
                Pair(gift, giftDetail)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .map {giftDetailInfo->
                val giftDetail = giftDetailInfo.second
                // Owner is read when the result arrives on the main thread, so it reflects the
                // latest reqDetailInfo call.
                val owner = mOwner
                //礼物数量 同步到个人主页
                if (owner is UserScoreInfo) {
                    // Only a positive count is synced; a count of 0 leaves the list untouched.
                    if (giftDetail.num > 0) {
                        if (owner.giftCollectList == null)
                            owner.giftCollectList = mutableListOf()
                        // An existing entry is changed, and the event posted, only when the count
                        // differs: stored 3 and fetched 5 gives 5 plus one event, while stored 5
                        // and fetched 5 gives nothing.
                        val collect = owner.giftCollectList?.find { it.giftId == giftId }
                        if (collect != null) {
                            if (collect.num != giftDetail.num) {
                                collect.num = giftDetail.num
                                EventBus.getDefault().post(GiftLightUpDetailUpdateEvent(owner.uid))
                            }
                        } else {
                            // A missing entry is added with the fetched count, and an update event
                            // always follows.
                            val collectItem = UserScoreInfo.CollectItem()
                            collectItem.giftId = giftId
                            collectItem.num = giftDetail.num
                            owner.giftCollectList.add(collectItem)
                            EventBus.getDefault().post(GiftLightUpDetailUpdateEvent(owner.uid))
                        }
                    }
                }
                return@map giftDetailInfo
            }
    }

    /**
     * 获取【我】在背包的赠送数量
     */
    private fun reqMyBackpackGiftNum(giftId: Int) {
        // The count is read on the IO scheduler and posted to observers on the main thread.
        Single.just(giftId)
            .subscribeOn(RxSchedulers.MiddleIOScheduler)
            .map { id ->
                val num = GiftConfigManager.getInstance().getDisplayPackGiftNumber(id)
                return@map num
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                mMyBackpackNum.postValue(it)
            }
            .doOnError {
                // An error whose message is null shows no toast.
                it.message?.let { err -> mShowToast.postValue(err) }
            }.subscribe()
    }

    /**
     * Owner and gift id are stored first so that later gift-send events can refresh the same gift.
     * Then the view status is reported and both loads start without waiting for each other.
     */
    fun reqDetailInfo(owner: Person, mGiftId: Int) {
        mOwner = owner
        this.mGiftId = mGiftId
        updateViewStatus(owner)
        reqMyBackpackGiftNum(mGiftId)
        reqGiftAndDetail(owner.uid, mGiftId)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { addDispose(it) }
            .doOnSuccess { mGiftDetailInfo.postValue(it) }
            .doOnError {
                it.message?.let{ message->
                    mShowToast.postValue(message)
                }
            }
            .subscribe({}, {})
    }

    /**
     * A null observer is ignored.
     */
    fun observerGiftDetailInfo(observer: IRxObserver<Pair<GiftModel, GiftDetail>>?) {
        if (observer != null)
            mGiftDetailInfo.observer(observer)
    }

    fun observerMyGiftNum(observer: IRxObserver<Int>?) {
        if (observer != null)
            mMyBackpackNum.observer(observer)
    }


    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Reports that the viewer opened the target's page; the empty handlers discard both the result
     * and any error.
     */
    private fun updateViewStatus(owner: Person){
        AssemblyServer.get(INetAssembly::class.java).getApi(UserGiftApi::class.java)
            .uploadViewStatus(HttpRqBody.create()
            .put("uid",LoginHelper.getUid())
            .put("target_uid", owner.uid)
            .build()).subscribe({}, {}).also { addDispose(it) }
    }

    override fun onCleared() {
        super.onCleared()
        unregisterEventBus()
    }

    /**
     * Runs on the main thread and repeats both loads with the stored gift id; an empty uid is sent
     * if no owner was set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftSendCallEvent(event: GiftSendCallEvent) {
        val targetUid = mOwner?.uid ?: ""
        reqMyBackpackGiftNum(mGiftId)
        reqGiftAndDetail(targetUid, mGiftId)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { addDispose(it) }
            .doOnSuccess {
                mGiftDetailInfo.postValue(it)
                // Forwards the new detail together with the triggering event to other listeners.
                EventBus.getDefault().post(GiftLightUpDetailSentGiftEvent(it.second,event))
            }
            .subscribe({}, {})
    }

}
