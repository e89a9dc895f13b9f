/*
 * Sends a gift to one receiver as an RxJava Single that completes with a SendGiftResult or fails
 * with an exception. sendGift first checks the sender's charm level, then whether the backpack
 * count covers the chosen number; a shortfall is either refused or settled by a dialog and
 * currency checks. When sending may proceed, it hands a SendGiftTask to the interceptor or runs it
 * directly. runSendGiftWish runs that task: it fetches the wish text and then calls
 * sendGiftToTarget, which makes the GiftSendApi request and, on success, updates caches, posts
 * events and triggers animations. mOpenGiftViewTime is shared state: refreshOpenGiftViewTime sets
 * it, and sendGiftToTarget reads it whenever the discount is -1, so it must be refreshed before
 * sending for a time-based discount to apply.
 */
package com.talvavia.snake.module.gift.send.usecase

import io.reactivex.rxjava3.core.SingleEmitter
import android.content.Context
import android.graphics.Color
import android.text.style.ImageSpan
import com.google.gson.JsonObject
import com.talvavia.snake.app.config.gift.GiftBuffAnimInfo
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.chat.IChatAssembly
import com.talvavia.snake.assembly.module.comm.ICommAssembly
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.json.GsonExt
import com.talvavia.snake.lib.util.framework.ToastUtil
import com.talvavia.snake.lib.util.string.StringUtil
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem
import com.talvavia.snake.model.eventbus.CharmExpLevelEvent
import com.talvavia.snake.model.eventbus.gift.GiftSendCallEvent
import com.talvavia.snake.model.eventbus.home.giftPlay.PlayGiftEvent
import com.talvavia.snake.model.manager.article.CurrencyManager
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager
import com.talvavia.snake.model.storage.FriendRankRepo
import com.talvavia.snake.model.storage.UserCacheRepo
import com.talvavia.snake.module.gift.send.GiftNotEnoughDialog
import com.talvavia.snake.module.gift.send.data.model.SendGiftRequest
import com.talvavia.snake.module.gift.send.data.model.SendGiftResult
import com.talvavia.snake.module.gift.sendGift.SendGiftBuilder
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.module.pay.api.PaySence
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper
import com.talvavia.snake.net.ServerTimeHelper
import com.talvavia.snake.net.tcp.api.gift.GiftApi
import com.talvavia.snake.net.tcp.api.gift.GiftSendApi
import com.talvavia.snake.resource.ResHelper
import com.talvavia.snake.rxjava.CompositeDisposable
import com.talvavia.snake.rxjava.RxSchedulers
import com.talvavia.snake.rxjava.SimpleObserver
import com.talvavia.snake.rxjava.SimpleSingleObserver
import com.talvavia.snake.storage.UserPrefUtil
import com.talvavia.snake.system.exception.ToastException
import com.talvavia.snake.unity.sendgift.UnitySendGiftResult
import com.talvavia.snake.utils.RandomPositionUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * 发送赠送礼物到指定用户
 */
class SendGiftUseCase(
    private val mDisposable: CompositeDisposable,
) {

    /**
     * Time in whole seconds when the gift view was last opened. It stays 0 until
     * refreshOpenGiftViewTime runs, and only that method can change it.
     */
    var mOpenGiftViewTime = 0L
        private set

    fun refreshOpenGiftViewTime() {
        GiftConfigManager.getInstance().refreshOpenGiftViewTime()
        // Integer division turns the corrected time into whole seconds, for example 12345678
        // becomes 12345, the unit that getDiscountAtTime receives later.
        mOpenGiftViewTime = ServerTimeHelper.getCorrectTime() / 1000
    }

    /**
     * 发送礼物动作
     *
     * 执行礼物发送动作的调用接口
     *
     * @param giftModel 礼物模型
     * @param isBackpackDataSource 礼物数据访问
     * @param fromSource 赠送来源
     * @param receiveId 赠送礼物用户id
     * @param receiveName 赠送礼物用户nickname
     * @param selectNumber 选择了数量
     * @param continuousCount 连送次数
     * @param giftWishMsg 需要发送的内容
     * @param interceptor 拦截器
     * @param showLoading 显示loading
     * @param showToast 显示toast
     * @param ext 扩展内容
     * @param discount 折扣，-1 时按打开礼物面板的时间取礼物折扣
     * @param unityCallback Unity 发送结果回调
     * @return Single<SendGiftResult>
     *
     */
    fun sendGift(
        context: Context,
        giftModel: GiftModel,
        isBackpackDataSource: Boolean,
        fromSource: Int,
        receiveId: String,
        receiveName: String,
        selectNumber: Int,
        continuousCount: Int,
        giftWishMsg: ISendGiftWishMsg,
        interceptor: ISendGiftInterceptor? = null,
        showLoading: ((Boolean) -> Unit)? = null,
        showToast: ((String?) -> Unit)? = null,
        ext: String = "",
        discount: Int = -1,
        unityCallback: ((UnitySendGiftResult) -> Unit)? = null,
    ): Single<SendGiftResult> {
        // The same request object is placed in every SendGiftResult that this call emits,
        // whichever branch produces it.
        val request = SendGiftRequest(
            giftModel,
            isBackpackDataSource,
            fromSource,
            receiveId,
            receiveName,
            selectNumber,
            continuousCount
        )
        // The backpack count is read once, when sendGift is called, not at subscription time. A
        // later subscription to the returned Single still compares against this captured value.
        val packGiftNumber = GiftConfigManager.getInstance().getPackGiftNumber(giftModel.id)

        // Nothing below runs until the Single is subscribed. Every exit path either emits exactly
        // once through the emitter or hands that duty to the task, the currency check or the
        // interceptor.
        return Single.create { emitter ->

            // 获取祝福语后发送礼物
            val runnable = SendGiftTask(giftWishMsg, this@SendGiftUseCase, request, ext, discount, unityCallback, showLoading, emitter, showToast)

            // Gate on the sender's charm level against the fixed value 3. A toast is shown,
            // and no request is made.
            if (giftModel.privilegeGiftNeedHide(
                    LoginHelper.getCharmExpLevel(),
                    3
                )
            ) {
                // A failed charm-level gate is reported as success with false, not as an error, so
                // callers must read the flag to tell a refusal from a send.
                showToast?.invoke(ResHelper.getString(R.string.sk_gift_send_charm_level_not_enough))
                emitter.onSuccess(SendGiftResult(request, false))
            } else if (packGiftNumber >= selectNumber) {
                if (interceptor != null) interceptor.willSend(giftModel.costType, 0, runnable)
                else runnable.run()
            } else {
                //限时礼物
                if (giftModel.info.use_limit_time > 0) {
                    // A gift with a positive use_limit_time cannot be topped up by buying, so the
                    // shortfall ends the attempt with a false result.
                    ToastUtil.show(R.string.limited_gift_count_not_enough)
                    emitter.onSuccess(SendGiftResult(request, false))
                } else {
                    val getMethod = giftModel.goodInfoModel.get_method
                    // When get_method is -1 or 3, buying is not offered. Value 3 also opens a
                    // preview of the gift before the false result is emitted.
                    if (getMethod == -1 || getMethod == 3) {
                        ToastUtil.show(R.string.sk_gift_send_gift_count_not_enough)
                        if (getMethod == 3) {
                            AssemblyServer.get(ICommAssembly::class.java)
                                .showNewPreView(
                                    context,
                                    giftModel.id,
                                    giftModel.itemType,
                                    null,
                                    null
                                )
                        }
                        emitter.onSuccess(SendGiftResult(request, false))
                    } else {
                        // Only the part the backpack lacks is charged. For example, with 10
                        // selected, 4 in the pack and a cost of 20, tempNumber is 6 and costTotal
                        // is 120.
                        val tempNumber = selectNumber - packGiftNumber
                        val costTotal = giftModel.cost * tempNumber

                        // For backpack gifts, the user first confirms in the shortfall dialog, and
                        // only a confirmation leads on to the currency check. Other gifts go
                        // straight to the currency check.
                        val checkSingle = if (isBackpackDataSource)
                            (checkBackpackEnough(context, costTotal, tempNumber, giftModel)
                                .flatMap {
                                    if (it) checkCurrencyEnough(
                                        context,
                                        costTotal,
                                        giftModel.costType,
                                        giftModel
                                    )
                                    else Single.just(false)
                                })
                        else checkCurrencyEnough(
                            context, costTotal, giftModel.costType, giftModel
                        )
                        // The check's subscription is registered with the shared mDisposable, the
                        // same container used by the other subscriptions in this class.
                        checkSingle.subscribe(object : SimpleSingleObserver<Boolean>(mDisposable) {
                            override fun onSuccess(t: Boolean) {
                                super.onSuccess(t)
                                if (t) {
                                    // A positive check is followed by a direct balance test for
                                    // costTotal. If that test fails, the Single errors with a
                                    // ToastException that carries the currency-specific message.
                                    if (BuyGoodsHelper.hasEnoughMoney(costTotal, giftModel.costType)) {
                                        if (interceptor != null) interceptor.willSend(
                                            giftModel.costType,
                                            costTotal,
                                            runnable
                                        )
                                        else runnable.run()
                                    } else
                                        emitter.onError(
                                            ToastException(BuyGoodsHelper.getToastString(giftModel.costType))
                                        )
                                } else {
                                    // A declined dialog or a failed purchase check ends with a
                                    // false result rather than an error.
                                    emitter.onSuccess(SendGiftResult(request, false))
                                }
                            }

                            override fun onError(throwable: Throwable) {
                                super.onError(throwable)
                                // Errors from the dialog pipeline or the purchase check pass
                                // unchanged to the caller's Single.
                                emitter.onError(throwable)
                            }
                        }
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the shortfall message on RxSchedulers.MiddleIOScheduler, shows GiftNotEnoughDialog on
     * the main thread, and resolves with the user's choice. It never resolves from the message
     * alone.
     */
    private fun checkBackpackEnough(context: Context, costTotal: Int, tempNumber: Int, giftModel: GiftModel): Single<Boolean> {
        return Single.create { emitter ->
            Observable.just(giftModel.costType)
                    .subscribeOn(RxSchedulers.MiddleIOScheduler)
                    .map {
                        // Failing to load the currency icon is only logged. The message is still
                        // built, and the placeholder text then stays in it.
                        var coinSpan: ImageSpan? = null
                        try {
                            coinSpan =
                                CurrencyManager.getInstance().getCurrencySpan(context, it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // A costType of 3 formats the amount through converHappyCoinUnit. Any
                        // other type shows the plain integer, for example "120".
                        val coinNum = if (it == 3)
                            CurrencyManager.converHappyCoinUnit(costTotal.toLong())
                        else costTotal.toString()

                        val name = giftModel.displayName

                        // The literal "ImageStub" is passed as a format argument so that
                        // replaceToIcon can later find it and swap it for the icon span. Both
                        // calls must use the same text.
                        val tips = context.getString(
                            R.string.sk_gift_send_gift_not_enough_tips,
                            coinNum,
                            "ImageStub",
                            name,
                            tempNumber
                        )
                        // The gift name inside the tips is drawn in a fixed color before the icon
                        // is inserted.
                        var spannable: CharSequence =
                            CurrencyManager.replaceToColorText(tips, name, Color.parseColor("#FB8201"))
                        if (coinSpan != null) {
                            // If replaceToIcon returns null, the colored text is kept, so the
                            // dialog always has a message.
                            spannable = CurrencyManager.replaceToIcon(spannable, coinSpan, "ImageStub")
                                ?: spannable
                        }

                        spannable
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleObserver<CharSequence>(mDisposable) {
                        override fun onNext(t: CharSequence) {
                            super.onNext(t)

                            // The first dialog callback completes the check with true and the
                            // second with false. Which button maps to which is decided inside
                            // GiftNotEnoughDialog.
                            GiftNotEnoughDialog.show(
                                context,
                                t, { emitter.onSuccess(true) }, { emitter.onSuccess(false) }
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            emitter.onError(throwable)
                        }
                    })
        }
    }

    /**
     * Delegates the purchase check to BuyGoodsHelper with the fixed tag "LP09" and a PaySence
     * built from the gift, with scene 21 and sceneV2 "22". The Boolean result tells whether
     * sending may continue.
     */
    fun checkCurrencyEnough(
        context: Context, costTotal: Int, costType: Int, model: GiftModel
    ): Single<Boolean> {
        return BuyGoodsHelper.check2BuyGoodsByType(
            context, costTotal, costType, "LP09",
            PaySence.createArticle(model)
                .setSence(21)
                .setSceneV2("22")
        )
    }

    /**
     * Posts a PlayGiftEvent that carries the server's buff animation info, plus sender, receiver
     * and parsed extra, for whichever EventBus subscriber plays the animation.
     */
    fun playBuffGiftAnim(
        giftModel: GiftModel, giftBuffAnimInfoList: GiftBuffAnimInfo,
        fromSource: Int, selectNumber: Int,
        senderUid: String? = null,
        receiverUid: String? = null,
        extra: JsonObject? = null,
    ) {
        val playGiftEvent = PlayGiftEvent(giftModel, fromSource, true, selectNumber)
        playGiftEvent.giftBuffAnimInfo = giftBuffAnimInfoList
        playGiftEvent.senderUid = senderUid
        playGiftEvent.receiverUid = receiverUid
        playGiftEvent.extra = extra
        EventBus.getDefault().post(playGiftEvent)
    }

    /**
     * Same event as playBuffGiftAnim, but without buff info, so the subscriber plays the plain
     * animation.
     */
    fun playGiftAnim(
        giftModel: GiftModel, fromSource: Int, selectNumber: Int,
        senderUid: String? = null,
        receiverUid: String? = null,
        extra: JsonObject? = null,
    ) {
        EventBus.getDefault().post(
            PlayGiftEvent(giftModel, fromSource, true, selectNumber).also {
                it.senderUid = senderUid
                it.receiverUid = receiverUid
                it.extra = extra
            }
        )
    }

    /**
     * Performs the network send itself and does no balance or backpack checks. sendGift makes
     * those checks before the task ends up calling this method.
     */
    fun sendGiftToTarget(
        request: SendGiftRequest,
        wishMsg: String,
        ext: String,
        discount: Int = -1,
        unityCallback: ((UnitySendGiftResult) -> Unit)? = null,
    ): Single<SendGiftResult> {
        val giftModel = request.giftModel
        val isBackpackDataSource = request.isBackpackDataSource
        val receiveId = request.receiveId
        val receiveName = request.receiveName
        val fromSource = request.fromSource
        val selectNumber = request.selectNumber
        val continuousCount = request.continuousCount

        // The index picks one entry of the number config's textList at random, with bounds 0 and
        // size minus 1. It falls back to 0 when the config or its list is missing or empty. The
        // same index goes to the server and to the chat assembly.
        val numberConfig = giftModel.getNumberConfig(1)
        val index = if (numberConfig == null ||
            numberConfig.textList == null ||
            numberConfig.textList.isEmpty()
        ) 0
        else {
            val randInt = RandomPositionUtils.randInt(0, numberConfig.textList.size - 1)
            randInt
        }

        // The backpack count sent as bag_count is read here, when sendGiftToTarget is called, and
        // not taken from sendGift.
        val packGiftNumber = GiftConfigManager.getInstance().getPackGiftNumber(giftModel.id)
        // The request is made on subscription. A discount of -1 is replaced by the gift's discount
        // at mOpenGiftViewTime; any other value is sent as given.
        return Single.create { emitter ->
            GiftSendApi.sendGift(
                SendGiftBuilder()
                    .setReceiverUid(receiveId)
                    .setReceiverNickname(receiveName)
                    .setSource(fromSource)
                    .setGift_id(giftModel.id)
                    .setCount(selectNumber)
                    .setBag_count(packGiftNumber)
                    .setContinuousGiftCount(continuousCount)
                    .setFree(false)
                    .setWishMsg(wishMsg)
                    .setDiscount(if (discount == -1) giftModel.getDiscountAtTime(mOpenGiftViewTime) else discount)
                    .setExtraExt(ext)
                    .setIndex(index)
                    .setUnityResultCallback(unityCallback)
                    .setPidCallback(object : GiftApi.GiftCallback {
                        // On success, local state is updated first: wish text, pack data, chat,
                        // receiver charm, rank cache and currency. Then result events and
                        // animations follow, and the Single completes last.
                        override fun onSuccess(resultData: GiftApi.ResultData) {
                            // The wish text is remembered per gift id only when the gift's wish
                            // switch is 1.
                            if (giftModel.getWishMessageSwitch() == 1) {
                                UserPrefUtil.getInstance()
                                    .setString("KEY_GIFT_WISHMSG" + giftModel.id, wishMsg)
                            }
                            // Stores the server's remaining bag count and limit list. The last
                            // argument is true only when no Unity callback was given.
                            GiftConfigManager.getInstance().setPackData(
                                giftModel.id, resultData.bag_count, resultData.limitGiftList, unityCallback == null
                            )
                            // The chat assembly is notified only when the receiver is someone
                            // other than the logged-in user.
                            if (!StringUtil.equal(receiveId, LoginHelper.uid)) {
                                AssemblyServer.get(IChatAssembly::class.java)
                                    .onSendChatMsgSuccessful(
                                        request, giftModel.id, selectNumber, index, resultData.reward_desc
                                    )
                            }
                            if (!resultData.toast.isNullOrEmpty()) {
                                ToastUtil.show(resultData.toast)
                            }
                            // A positive charm level from the server updates the cached receiver,
                            // if cached, and is broadcast through CharmExpLevelEvent.
                            if (resultData.charmExpLevel > 0) {
                                val cacheUser = UserCacheRepo.getCacheUser(receiveId)
                                cacheUser?.charm_exp_level = resultData.charmExpLevel
                                EventBus.getDefault().post(CharmExpLevelEvent(receiveId, resultData.charmExpLevel))
                            }

                            FriendRankRepo.clearMyScoreCacheTime() // 过期好友榜单缓存

                            // The server's remaining balance is converted to Int before it updates
                            // the displayed currency.
                            AssemblyServer.get(ICurrencyAssembly::class.java)
                                .updateCurrencyNum(giftModel.costType, resultData.remain.toInt())
                            // 发送赠送礼物结果事件
                            EventBus.getDefault().post(
                                GiftSendCallEvent.Builder()
                                    .setUid(receiveId)
                                    .setGiftFrom(fromSource)
                                    .setCharm(resultData.charm)
                                    .setCharmExpLevel(resultData.charmExpLevel)
                                    .setCare(resultData.care)
                                    .setGiftId(giftModel.id)
                                    .setGiftNum(selectNumber)
                                    .setStatus(0)
                                    .setPhotoWallExp(resultData.photoWallExp)
                                    .build()
                            )

                            val senderUid = LoginHelper.uid
                            // A malformed or unreadable extra payload becomes null instead of
                            // failing the send, and the animations still run.
                            val extra = try {
                                GsonExt.get().fromJson(
                                    resultData.extra,
                                    JsonObject::class.java
                                )
                            } catch (e: Exception) {
                                null
                            }

                            //该来源不播放礼物动画
                            if (fromSource != 11) {
                                // A gift with buff animation config plays the buff animation with
                                // the server's giftBuffAnimInfo. Otherwise the plain animation
                                // plays.
                                if (!giftModel.getBuffAnimConfigList()
                                        .isNullOrEmpty()
                                ) {//有buff动画配置
                                    val buffAnimConfig = resultData.giftBuffAnimInfo
                                    playBuffGiftAnim(
                                        giftModel, buffAnimConfig, fromSource, selectNumber,
                                        senderUid, receiveId, extra
                                    )
                                } else {
                                    val rewardInfos = resultData.rewardInfos
                                    if (rewardInfos.isNullOrEmpty()) {
                                        playGiftAnim(
                                            giftModel, fromSource, selectNumber,
                                            senderUid, receiveId, extra
                                        )
                                    } else {
                                        playGiftAnim(
                                            giftModel, fromSource, selectNumber,
                                            senderUid, receiveId, extra
                                        )
                                    }
                                }
                            }
                            // Success is emitted only after every side effect above has run on
                            // this callback.
                            emitter.onSuccess(SendGiftResult(request, true))
                        }

                        // The server's bag count and limit list are stored before the error is
                        // emitted, so the local count matches the server after a rejection.
                        override fun onBagCountError(
                            customMsg: String?,
                            bag_count: Int, limitGiftList: MutableList<LimitItem>?
                        ) {
                            GiftConfigManager.getInstance()
                                .setPackData(
                                    giftModel.id, bag_count, limitGiftList,
                                    unityCallback == null
                                )

                            // An empty server message is replaced by a fixed default message, so
                            // the ToastException always has text to show.
                            val msg = if (customMsg.isNullOrEmpty()) "礼物发送失败，请重试" else customMsg!!
                            emitter.onError(ToastException(msg))
                        }

                        // The errorCode is not passed on; only the message, or the default
                        // message, reaches the caller.
                        override fun onFail(customMsg: String?, errorCode: Int) {
                            val msg = if (customMsg.isNullOrEmpty()) "礼物发送失败，请重试" else customMsg!!
                            emitter.onError(ToastException(msg))
                        }
                    })
            )
        }
    }

    /**
     * Holds the body that SendGiftTask runs, kept static so it works only on the use case and
     * emitter it receives.
     */
    companion object {
        /**
         * Body of SendGiftTask: asks for the wish text, then sends the gift and reports through
         * the emitter, the loading switch and the toast.
         */
        @JvmStatic
        fun runSendGiftWish(
            giftWishMsg: ISendGiftWishMsg,
            useCase: SendGiftUseCase,
            request: SendGiftRequest,
            ext: String,
            discount: Int,
            unityCallback: ((UnitySendGiftResult) -> Unit)?,
            showLoading: ((Boolean) -> Unit)?,
            emitter: SingleEmitter<SendGiftResult>,
            showToast: ((String?) -> Unit)?
        ) {
            // The send starts only when the wish provider calls onResult. If it never does, the
            // emitter never completes.
            giftWishMsg.getWishText(object : ISendGiftWishMsg.Callback {
                override fun onResult(wishMsg: String) {
                    useCase.sendGiftToTarget(request, wishMsg, ext, discount, unityCallback)
                        .subscribe(object : SimpleSingleObserver<SendGiftResult>(useCase.mDisposable) {
                            // Loading is switched on when the send subscribes and off on both
                            // outcomes, so it is never left on after the send finishes.
                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d)
                                showLoading?.invoke(true)
                            }

                            override fun onSuccess(t: SendGiftResult) {
                                super.onSuccess(t)
                                showLoading?.invoke(false)
                                emitter.onSuccess(t)
                            }

                            override fun onError(throwable: Throwable) {
                                super.onError(throwable)
                                showLoading?.invoke(false)
                                // The failure message is passed to showToast, and it may be null.
                                // The same throwable then reaches the caller of sendGift.
                                showToast?.invoke(throwable.message)
                                emitter.onError(throwable)
                            }
                        })
                }
            })
        }
    }
}
