/*
 * Lets the user pick how many of a named gift to send, from 1 to 1314. The count can be typed,
 * stepped with the minus and plus buttons (tap or hold to repeat), or jumped to the maximum.
 * mCurrentNum is the shared state: each input path clamps it, writes it back into the text field
 * and updates the minus and plus buttons. Holding a step button starts a repeating timer kept in
 * mDisposable, which is cleared on each new press or when the finger lifts, and disposed on
 * detach. Confirm parses the field text and hands the number to the listener passed to show.
 */
package com.talvavia.snake.module.gift.send.wish.select

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.module.gift.send.base.dialog.BaseGiftSceneSmallDialog
import com.talvavia.snake.rxjava.CompositeDisposable
import com.talvavia.snake.ui.widget.landEditText.LandEditTextView
import com.talvavia.snake.utils.bind
import com.talvavia.snake.utils.click
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 *  1 <= giftNum <= 1314
 */
@SuppressLint("ViewConstructor")
class WishGiftNumSelectDialog(
        context: Context,
        giftName: String
) : BaseGiftSceneSmallDialog(context) {

    companion object {

        // 最少一个礼物
        private const val MIN_GIFT_NUM = 1

        /**
         * Four digits, matching MAX_INPUT_LENGTH, so typed values above this (up to 9999) are
         * clamped down rather than cut off.
         */
        private const val MAX_GIFT_NUM = 1314

        private const val MAX_INPUT_LENGTH = 4

        /**
         * Repeat period in milliseconds while a step button is held, so one second of holding
         * steps the count about 20 times.
         */
        private const val INTERVAL = 50L

        @JvmStatic
        fun show(context: Context, giftName: String, onConfirmListener: (WishGiftNumSelectDialog, giftNum: Int) -> Unit) {
            // The listener is assigned inside apply before FragmentUtil.show, so it is in place
            // before the dialog can be shown.
            FragmentUtil.show(context, WishGiftNumSelectDialog(context, giftName).apply {
                mConfirmListener = onConfirmListener
            })
        }

    }

    override fun getConstraintContentLayout(): Int = R.layout.dialog_send_gift_wish_gift_num_select

    override fun getTitle(): String {
        return resources.getString(R.string.sk_gift_send_gift_tips)
    }

    // --------------------------------------------------------------------------------------------

    private var mConfirmListener: ((dialog: WishGiftNumSelectDialog, giftNum: Int) -> Unit)? = null


    private val mTvTips by bind<TextView>(R.id.tv_tips)

    private val mTvGiftNum by bind<LandEditTextView>(R.id.tv_gift_num)
    private val mIvGiftNumSub by bind<ImageView>(R.id.iv_gift_num_sub)
    private val mIvGiftNumAdd by bind<ImageView>(R.id.iv_gift_num_add)
    private val mIvGiftNumMax by bind<ImageView>(R.id.iv_num_max)

    private val mIvReSelectBt by bind<ImageView>(R.id.iv_reselect_bt)
    private val mIvConfirmBt by bind<ImageView>(R.id.iv_confirm_bt)

    /**
     * Starts at MIN_GIFT_NUM, and every later write clamps it to [1, 1314].
     */
    private var mCurrentNum = 1
    /**
     * Holds the running hold-to-repeat timer for both buttons; each press clears it first, so only
     * one timer steps the count at a time.
     */
    internal val mDisposable = CompositeDisposable()


    init {

        mTvTips.text = Html.fromHtml(resources.getString(R.string.sk_gift_senf_gift_wish_gift_select_num_tips, giftName))


        // 自定义gift num 输入
        mTvGiftNum.length = MAX_INPUT_LENGTH
        mTvGiftNum.ime = EditorInfo.IME_ACTION_DONE
        mTvGiftNum.button = "完成"

        mTvGiftNum.setActivityStatusListener {

            val inputNum = it.toString()
            // Examples: "0" gives max(1, 0) = 1; "2000" gives min(2000, 1314) = 1314; empty or
            // non-numeric text throws on toInt and falls back to 1.
            mCurrentNum = try {
                Math.min(
                        Math.max(MIN_GIFT_NUM, inputNum.toInt()),
                        MAX_GIFT_NUM
                )
            } catch (e: Exception) {
                MIN_GIFT_NUM
            }
            // Writes the clamped value back, so the field shows 1314 instead of the typed 2000.
            refreshGiftNumActiveState()
        }

        refreshGiftNumActiveState()



        initGiftNumBtClickListener()

        mIvGiftNumMax.click {
            mCurrentNum = MAX_GIFT_NUM
            refreshGiftNumActiveState()
        }

        mIvReSelectBt.click { close() }

        mIvConfirmBt.click {
            // Reads the field text rather than mCurrentNum, and falls back to 1 if it does not
            // parse.
            val inputNum = mTvGiftNum.text.toString()
            val giftNum = try {
                inputNum.toInt()
            } catch (e: Exception) {
                1
            }

            mConfirmListener?.invoke(this, giftNum)
        }

    }


    /**
     * Updates only the activated state, so a button stays pressable during a hold; enabled state
     * is recomputed when the finger lifts. Example: at 1313 one add step gives 1314, and later
     * ticks stay clamped at 1314.
     */
    private fun checkAddNum(add: Int) {
        mCurrentNum += add
        mCurrentNum = Math.min(Math.max(mCurrentNum, MIN_GIFT_NUM), MAX_GIFT_NUM)
        mTvGiftNum.setText(mCurrentNum.toString())
        mIvGiftNumSub.isActivated = mCurrentNum > MIN_GIFT_NUM
        mIvGiftNumAdd.isActivated = mCurrentNum < MAX_GIFT_NUM
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initGiftNumBtClickListener() {

        // 减 logic
        val subGD = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            // Applies one step at once and returns true, so the detector keeps getting the gesture
            // and can later report a long press.
            override fun onDown(e: MotionEvent): Boolean {
                mDisposable.clear()
                checkAddNum(-1)
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                mDisposable.clear()
                // Ticks are observed on the main thread so checkAddNum can touch views;
                // doOnSubscribe puts the subscription into mDisposable so a later clear stops it.
                Observable.interval(INTERVAL, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { mDisposable.add(it) }
                        .doOnNext {
                            checkAddNum(-1)
                        }
                        .subscribe()
            }
        })

        mIvGiftNumSub.setOnTouchListener { _, event ->
            val act = event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL
            // The touch is always consumed. On lift or cancel, when the detector leaves the event
            // unhandled, the repeat stops and the enabled state is refreshed.
            if (!subGD.onTouchEvent(event) && act) {
                mDisposable.clear()
                refreshGiftNumEnableState()
            }
            true
        }

        // 加 logic
        val addGD = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onDown(e: MotionEvent): Boolean {
                mDisposable.clear()
                checkAddNum(1)
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                mDisposable.clear()
                Observable.interval(INTERVAL, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { mDisposable.add(it) }
                        .doOnNext {
                            checkAddNum(1)
                        }
                        .subscribe()
            }
        })

        // Same as the minus button, but each step adds 1.
        mIvGiftNumAdd.setOnTouchListener { _, event ->
            val act = event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL
            if (!addGD.onTouchEvent(event) && act) {
                mDisposable.clear()
                refreshGiftNumEnableState()
            }
            true
        }


    }

    /**
     * Sets both enabled and activated; at 1 the minus button is disabled and inactive, and at 1314
     * the plus button is.
     */
    private fun refreshGiftNumActiveState() {
        mTvGiftNum.setText(mCurrentNum.toString())
        mIvGiftNumSub.isEnabled = mCurrentNum > MIN_GIFT_NUM
        mIvGiftNumAdd.isEnabled = mCurrentNum < MAX_GIFT_NUM

        mIvGiftNumSub.isActivated = mCurrentNum > MIN_GIFT_NUM
        mIvGiftNumAdd.isActivated = mCurrentNum < MAX_GIFT_NUM
    }

    /**
     * Leaves the activated state as checkAddNum last set it.
     */
    private fun refreshGiftNumEnableState() {

        mTvGiftNum.setText(mCurrentNum.toString())

        mIvGiftNumSub.isEnabled = mCurrentNum > MIN_GIFT_NUM
        mIvGiftNumAdd.isEnabled = mCurrentNum < MAX_GIFT_NUM

    }

    // ----------------------------------------------- override -----------------------------------------------

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Ends any timer still running from a held button, so no tick arrives after the view
        // leaves the window.
        mDisposable.dispose()
    }
}
