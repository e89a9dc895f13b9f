/*
 * Loads one owner's record for one gift. It puts a leading entry built from the passed GiftDetail
 * in front of the server list and publishes the results through three RxLiveData streams that the
 * dialog observes. Each stream's disposables and the request's subscription are added to the view
 * model's own disposal. So work still in flight is disposed together with the view model.
 */
package com.talvavia.snake.module.user.gift.lightup.record

import com.talvavia.net.internal.HttpRqBody
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.net.INetAssembly
import com.talvavia.snake.model.entity.baseEntity.Person
import com.talvavia.snake.model.entity.gift.GiftDetail
import com.talvavia.snake.model.entity.gift.GiftRecord
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.net.http.api.UserGiftApi
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.rxjava.RxSchedulers
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.ArrayList

class GiftLightUpDetailRecordViewModel : SKViewModel() {

    private val mShowToast = RxLiveData<String>().also { addDispose(it.disposables) }
    private val mRecordList = RxLiveData<List<GiftRecord.ListItem>>().also { addDispose(it.disposables) }
    private val mSelfSendNum = RxLiveData<Int>().also { addDispose(it.disposables) }

    fun reqGiftRecord(owner: Person, giftId: Int, giftDetail: GiftDetail) {
        val api = AssemblyServer.get(INetAssembly::class.java).getApi(UserGiftApi::class.java)
        // The request carries the logged-in user's uid, the owner's uid as target_uid, and the
        // gift id.
        val body = HttpRqBody.create().put("uid", LoginHelper.getUid()).put("target_uid", owner.uid).put("gift_id", giftId).build()
        // The call runs on MiddleIOScheduler, and the success and error handlers run on the
        // Android main thread.
        api.getGiftRecord(body)
            .subscribeOn(RxSchedulers.MiddleIOScheduler)
            .map { it.data }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                addDispose(it)
            }
            .doOnSuccess { data ->
                val listData = ArrayList<GiftRecord.ListItem>()

                // Copies the GiftDetail fields onto a new ListItem so the adapter can draw it as
                // row 0. Any field not copied here keeps the ListItem default.
                val item = GiftRecord.ListItem().let {
                    it.uid = giftDetail.uid
                    it.nickname = giftDetail.nickname
                    it.avatar = giftDetail.avatar
                    it.boxId = giftDetail.boxId
                    it.gender = giftDetail.gender
                    it.lightTime = giftDetail.lightTime
                    it.num = giftDetail.num
                    it.verified = giftDetail.verified
                    it.charmExpLevel = giftDetail.charmExpLevel
                    it.isBlack = giftDetail.isBlack
                    return@let it
                }
                listData.add(item)

                // A null server list leaves only the leading item, so a successful response always
                // yields at least one row.
                data.list?.let {
                    listData.addAll(it)
                }

                // The rows are posted before the send count, so the list observer is notified
                // first.
                mRecordList.postValue(listData)
                val selfSendNum: Int = data.selfSendNum
                mSelfSendNum.postValue(selfSendNum)
            }
            .doOnError { throwable ->
                val msg = throwable.message
                // An error without a message shows no toast.
                if (msg != null) {
                    mShowToast.postValue(msg)
                }
            }
            .subscribe({ }, { })
    }

    /**
     * A null observer is ignored. The same holds for the other two observe methods.
     */
    fun observerRecordList(observer: IRxObserver<List<GiftRecord.ListItem>>?) {
        if (observer != null) {
            mRecordList.observer(observer)
        }
    }

    fun observerSelfSendNum(observer: IRxObserver<Int>?) {
        if (observer != null) {
            mSelfSendNum.observer(observer)
        }
    }

    fun observerShowToast(observer: IRxObserver<String>?) {
        if (observer != null) {
            mShowToast.observer(observer)
        }
    }

}
