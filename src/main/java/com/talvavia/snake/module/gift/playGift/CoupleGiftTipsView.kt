/*
 * A self-hiding overlay that shows the sender and receiver of a couple gift along with the
 * intimacy and milestone gains it brought. updateUI starts an asynchronous user lookup, fills the
 * gain texts at once, shows the view and schedules it to hide after 3000 ms. The user slots are
 * cleared when the lookup subscribes and are filled on the main thread only by the newest request,
 * which a sequence counter tracks.
 */
package com.talvavia.snake.module.gift.playGift

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.util.thread.MainHandlerUtil
import com.talvavia.snake.model.entity.baseEntity.Person
import com.talvavia.snake.model.storage.UserRepo
import com.talvavia.snake.rxjava.RxLifeDisposeExt
import com.talvavia.snake.rxjava.SimpleSingleObserver
import com.talvavia.snake.ui.widget.HeadIconView
import com.talvavia.snake.uiframework.widget.StrokeTextView
import com.talvavia.snake.utils.ViewUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class CoupleGiftTipsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val mHeadIconSender: HeadIconView by ViewUtils.bind(this, R.id.view_head_icon_sender)
    private val mIvGenderSender: ImageView by ViewUtils.bind(this, R.id.iv_gender_sender)
    private val mTvNicknameSender: TextView by ViewUtils.bind(this, R.id.tv_nickname_sender)

    private val mHeadIconReceiver: HeadIconView by ViewUtils.bind(this, R.id.view_head_icon_receiver)
    private val mIvGenderReceiver: ImageView by ViewUtils.bind(this, R.id.iv_gender_receiver)
    private val mTvNicknameReceiver: TextView by ViewUtils.bind(this, R.id.tv_nickname_receiver)

    private val mTvTipsIntimacy: StrokeTextView by ViewUtils.bind(this, R.id.tv_tips_intimacy)
    private val mTvIntimacyValue: StrokeTextView by ViewUtils.bind(this, R.id.tv_intimacy_value)

    private val mTvTipsMilestone: StrokeTextView by ViewUtils.bind(this, R.id.tv_tips_milestone)


    // Incremented on each updateUI call; only the latest request's result fills the slots.
    private var mUserInfoSeq = 0

    // 同一个实例，保证 remove 能移除已投递的隐藏任务
    private val mHideRunnable = Runnable {
        // Skips hiding if the view was detached before the delay ran out.
        if (isAttachedToWindow) {
            visibility = GONE
        }
    }


    init {
        // Inflation has to come before initView, which reads the views bound from this layout.
        inflate(context, R.layout.fragment_couple_gift_tips, this)
        initView()
        // Starts hidden; only updateUI makes it visible.
        visibility = GONE
    }

    private fun initView () {
        // All three stroke texts get bold type on both the text and its borderText, centered
        // gravity, and a pixel size taken from a dimension resource (qb_px_14 for the tips,
        // qb_px_19 for the value).
        mTvTipsIntimacy.run {
            setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            borderText.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            setTextColor(Color.WHITE)
            setColors(Color.parseColor("#F45656"))
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.qb_px_14).toFloat())
        }

        mTvIntimacyValue.run {
            setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            borderText.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            setTextColor(Color.parseColor("#FFF9BE"))
            setColors(Color.parseColor("#F45656"))
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.qb_px_19).toFloat())
        }

        mTvTipsMilestone.run {
            setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            borderText.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            setTextColor(Color.WHITE)
            setColors(Color.parseColor("#F45656"))
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.qb_px_14).toFloat())
        }
    }

    /**
     * A null sender clears the slot: the head icon gets an empty string, the nickname is emptied,
     * and the gender icon turns INVISIBLE so the layout keeps its space.
     */
    private fun updateSenderUI(sender: Person?) {
        if (sender != null) {
            mHeadIconSender.update(sender)
            // The gender image is still set below when hasGender is false; it just stays
            // invisible.
            mIvGenderSender.visibility = if (sender.hasGender()) VISIBLE else INVISIBLE
            mIvGenderSender.setImageResource(
                if (sender.isMale) R.drawable.gender_boy_with_background else R.drawable.gender_girl_with_background
            )
            mTvNicknameSender.text = sender.nickname
        } else {
            mHeadIconSender.update("")
            mIvGenderSender.visibility = INVISIBLE
            mTvNicknameSender.text = ""
        }
    }

    /**
     * Same logic as updateSenderUI, applied to the receiver views.
     */
    private fun updateReceiverUI(receiver: Person?) {
        if (receiver != null) {
            mHeadIconReceiver.update(receiver)
            mIvGenderReceiver.visibility = if (receiver.hasGender()) VISIBLE else INVISIBLE
            mIvGenderReceiver.setImageResource(
                if (receiver.isMale) R.drawable.gender_boy_with_background else R.drawable.gender_girl_with_background
            )
            mTvNicknameReceiver.text = receiver.nickname
        } else {
            mHeadIconReceiver.update("")
            mIvGenderReceiver.visibility = INVISIBLE
            mTvNicknameReceiver.text = ""
        }
    }

    fun updateUI(senderUid: String, receiverUid: String, intimacy: Int, milestone: Int) {
        // Each call captures its own seq, so a callback can tell whether a newer updateUI call has
        // started since.
        val seq = ++mUserInfoSeq
        // Results are keyed by uid so each side is found regardless of list order; a uid missing
        // from the result leaves its slot cleared, and a duplicate uid keeps the last entry.
        UserRepo.getUserInfo(senderUid, receiverUid).map { list ->
            val map = hashMapOf<String, Person>()
            list.forEach {
                map[it.uid] = it
            }
            map
        }.observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleSingleObserver<Map<String, Person>>(RxLifeDisposeExt.bind(this)) {

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Clearing both slots here keeps the previous pair's names and icons from showing
                // while the new lookup runs.
                updateSenderUI(null)
                updateReceiverUI(null)
            }

            override fun onSuccess(map: Map<String, Person>) {
                super.onSuccess(map)
                // For example, if calls with seq 1 and 2 come in quick succession and request 1
                // answers last, its seq 1 differs from mUserInfoSeq 2 and the result is dropped.
                if (seq != mUserInfoSeq) return
                updateSenderUI(map[senderUid])
                updateReceiverUI(map[receiverUid])
            }
        })
        // Zero or negative intimacy hides both intimacy views.
        if (intimacy > 0) {
            mTvTipsIntimacy.visibility = VISIBLE
            mTvIntimacyValue.visibility = VISIBLE
            mTvTipsIntimacy.text = "亲密值增加"
            mTvIntimacyValue.text = intimacy.toString()
        } else {
            mTvTipsIntimacy.visibility = GONE
            mTvIntimacyValue.visibility = GONE
        }
        if (milestone > 0) {
            // The separator depends on the intimacy branch just run; for example, intimacy 5 with
            // milestone 10 puts a comma before the milestone text, while intimacy 0 puts none.
            val spr = if (mTvIntimacyValue.visibility == VISIBLE) "，" else ""
            val miliText = "${spr}亲密里程增加${milestone}米"
            mTvTipsMilestone.visibility = VISIBLE
            mTvTipsMilestone.text = miliText
        } else {
            mTvTipsMilestone.visibility = GONE
        }
        // Removing the pending hide first means repeated calls keep the view up until 3000 ms
        // after the latest call instead of hiding early.
        MainHandlerUtil.remove(mHideRunnable)
        visibility = VISIBLE
        MainHandlerUtil.postDelay(mHideRunnable, 3000)
    }
}
