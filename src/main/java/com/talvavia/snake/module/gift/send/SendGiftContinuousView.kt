/*
 * Wraps a GiftContinuousView that appears after a gift is sent successfully and runs an animation
 * with setDuration(5000); tapping it during the animation sends the same gift again with the combo
 * count raised by one. sendGift builds a wish-text provider, calls SendGiftUseCase, and on a
 * successful result passes the request to showContinuousView, which replaces the view's click and
 * end listeners. While attached, the view listens on EventBus so other code can show or hide the
 * combo, and it posts OnGiftContinuousViewHideEvent when the animation ends. The use case, the
 * observers and the loading posts all share mDisposable, which is cleared on detach.
 */
package com.talvavia.snake.module.gift.send

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.util.framework.ToastUtil
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.module.gift.send.data.event.HideGiftContinuousEvent
import com.talvavia.snake.module.gift.send.data.event.OnGiftContinuousViewHideEvent
import com.talvavia.snake.module.gift.send.data.event.ShowGiftContinuousEvent
import com.talvavia.snake.module.gift.send.data.model.SendGiftRequest
import com.talvavia.snake.module.gift.send.data.model.SendGiftResult
import com.talvavia.snake.module.gift.send.usecase.ISendGiftWishMsg
import com.talvavia.snake.module.gift.send.usecase.SendGiftUseCase
import com.talvavia.snake.module.gift.send.usecase.SendGiftWishTextUseCase
import com.talvavia.snake.module.gift.send.widget.GiftContinuousView
import com.talvavia.snake.rxjava.CompositeDisposable
import com.talvavia.snake.rxjava.RxSchedulers
import com.talvavia.snake.rxjava.SimpleSingleObserver
import com.talvavia.snake.system.exception.ToastException
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil
import com.talvavia.snake.utils.ViewUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 封装好的连送礼物View
 */
class SendGiftContinuousView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mViewGiftContinuous: GiftContinuousView by ViewUtils.bind(this, R.id.view_gift_continuous)

    /**
     * Shared by the use case, the send observers and the UI posts for the loading dialog, so
     * clearing it in onDetachedFromWindow drops all of them together.
     */
    private val mDisposable = CompositeDisposable()

    private val mSendGiftUseCase = SendGiftUseCase(mDisposable)

    /**
     * Supplies both the hint for the wish edit dialog and the fixed wish text for gifts that do
     * not allow editing.
     */
    internal val mWishTextUseCase = SendGiftWishTextUseCase()

    init {
        inflate(context, R.layout.view_send_gift_continuous, this)
    }

    /**
     * The click listener is removed so a tap on the hidden view cannot resend the gift. This runs
     * on animation end, on detach and on HideGiftContinuousEvent.
     */
    private fun hideContinuousView(){
        mViewGiftContinuous.visibility = GONE
        mViewGiftContinuous.setOnClickListener(null)
        mViewGiftContinuous.stop()
    }

    private fun sendGift(
        model: GiftModel, isBackpackDataSource: Boolean, fromSource: Int,
        receiveId: String, receiveName: String, selectNumber: Int, continuousCount: Int
    ){

        // 发送礼物时需要的留言信息，以回调的方式提供
        val wish = object : ISendGiftWishMsg {
            override fun getWishText(callback: ISendGiftWishMsg.Callback) {
                // If the user confirms empty input, the edit dialog sends its default text
                // instead, so wishText is only empty when that default is empty. In that case a
                // toast is shown, the dialog stays open and the callback is not called.
                if (model.wishMessageSwitch == 1) { // 可以留言
                    SendGiftEditWishMsgDialog.show(
                        context,
                        mWishTextUseCase.getLocalDefaultWishText(model)
                    ) { dialog, wishText ->
                        if (wishText.isEmpty()) {
                            ToastUtil.show(R.string.sk_gift_please_input_wish_tips)
                        } else {
                            dialog.close()
                            callback.onResult(wishText)
                        }
                    }
                } else {
                    // When editing is off, the gift's default wish text is passed back at once and
                    // no dialog is shown.
                    callback.onResult(mWishTextUseCase.getGiftDefaultWishText(model))
                }
            }
        }

        // The first lambda gets a Boolean that turns the loading dialog on or off. The second gets
        // a message that is shown as a toast.
        val single = mSendGiftUseCase.sendGift(context, model, isBackpackDataSource, fromSource, receiveId, receiveName, selectNumber, continuousCount, wish, null, {
            if(it){ showLoading() }else{ hideLoading() }
        },{
            ToastUtil.show(it)
        })
        // 发送成功后展示连送组件
        single.subscribe(object : SimpleSingleObserver<SendGiftResult?>(mDisposable) {

            // Only a ToastException has its message shown here. Other errors are passed to the
            // base observer only.
            override fun onError(e: Throwable) {
                super.onError(e)
                if(e is ToastException){
                    ToastUtil.show(e.message)
                }
            }

            override fun onSuccess(result: SendGiftResult) {
                super.onSuccess(result)
                // Only a result with success set to true shows the combo view. Any other result
                // ends here with no further action in this class.
                if (result.success) {
                    showContinuousView(result.sendRequest)
                }
            }
        })
    }

    /**
     * Every call replaces both listeners, so taps and the end event always use the latest request.
     */
    private fun showContinuousView(request: SendGiftRequest){
        mSendGiftUseCase.refreshOpenGiftViewTime()

        mViewGiftContinuous.visibility = VISIBLE
        mViewGiftContinuous.setDuration(5000)

        // 连送动画播放结束后，通过事件总线通知出去
        mViewGiftContinuous.setOnContinuousListener {
            hideContinuousView()
            // 连送组件隐藏事件
            EventBus.getDefault().post(OnGiftContinuousViewHideEvent(request.giftModel.id, request.receiveId))
        }

        // 在动画过程中点击，重新发送礼物
        mViewGiftContinuous.setOnClickListener {
            // 把上一次的发送礼物功能给再次封装出来
            if(request.giftModel.wishMessageSwitch == 1){
                if (request.fromSource == 10) { // 婚礼场景
                    ToastUtil.show(R.string.sk_gift_send_wedding_error_tips)
                } else {
                    // The count sent is the view's current count plus one. For example, if
                    // mContinuousCount is 3, the gift is resent with continuousCount 4.
                    sendGift(request.giftModel, request.isBackpackDataSource, request.fromSource, request.receiveId, request.receiveName, request.selectNumber, (mViewGiftContinuous.mContinuousCount + 1))
                }
            }else{
                sendGift(request.giftModel, request.isBackpackDataSource, request.fromSource, request.receiveId, request.receiveName, request.selectNumber, (mViewGiftContinuous.mContinuousCount + 1))
            }
        }

        // 开始动画，传递连送次数
        mViewGiftContinuous.start(mViewGiftContinuous.mContinuousCount + 1)
    }

    /**
     * Created on the first showLoading call and reused after that.
     */
    private var mProgressLoading: ProgressDialogUtil? = null

    /**
     * The dialog work is posted through RxSchedulers.runUI, and the returned disposable is added
     * to mDisposable. A post that is still pending when the view detaches is cleared with the
     * rest.
     */
    private fun showLoading() {
        mDisposable.add(RxSchedulers.runUI {
            if (mProgressLoading == null) {
                mProgressLoading = ProgressDialogUtil()
            }
            if(mProgressLoading != null) {
                mProgressLoading!!.showLoading(context, null, false)
            }
        })
    }

    private fun hideLoading() {
        mDisposable.add(RxSchedulers.runUI {
            if (mProgressLoading != null && mProgressLoading!!.isShowing) {
                mProgressLoading!!.hideLoading()
            }
        })
    }

    /**
     * Because of the isRegistered check, attaching the view again does not register it a second
     * time.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering stops show and hide events from reaching a detached view. Clearing the
     * disposables drops pending sends, and hiding releases the click and end listeners.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mDisposable.clear()

        hideContinuousView()
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the view is changed from that
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowGiftContinuousEvent(event: ShowGiftContinuousEvent){
        showContinuousView(event.sendGiftRequest)
    }

    fun getContinuousCount() = mViewGiftContinuous.mContinuousCount
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideGiftContinuousEvent(event: HideGiftContinuousEvent){
        hideContinuousView()
    }
    
    /**
     * This replaces the end listener set in showContinuousView, so the view is no longer hidden
     * and no hide event is posted. A later showContinuousView call overwrites it again.
     */
    fun setOnAnimPlayEndListener(function: (()->Unit)?){
        mViewGiftContinuous.setOnContinuousListener(function)
    }
}
