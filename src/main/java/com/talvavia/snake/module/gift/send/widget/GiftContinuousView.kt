/*
 * Shows a combo counter badge. start sets the count text and plays a pop-in scale and fade on it;
 * when that animation starts, it kicks off the child GiftArcView countdown. When the countdown
 * ends, or is cancelled through stop, the wrapper set by setOnContinuousListener hides the text
 * and resets the count to 0. It then calls the caller's function. setDuration and
 * setOnContinuousListener only forward to the arc, so either can be called before or between
 * starts.
 */
package com.talvavia.snake.module.gift.send.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.utils.ViewUtils

class GiftContinuousView : FrameLayout {
    private val mViewArc: GiftArcView by ViewUtils.bind(this, R.id.view_arc)
    private val mTvContinuous: TextView by ViewUtils.bind(this, R.id.tv_continuous)
    private var mNumAnimator: AnimatorSet? = null
    /**
     * Holds the last count passed to start; reset to 0 when the countdown finishes.
     */
    var mContinuousCount = 0
        private set

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_gift_continue, this)
        setBackgroundResource(R.drawable.bg_gift_continuous)
        val width = resources.getDimensionPixelSize(R.dimen.qb_px_90)
        // Fixes the badge to a square that is qb_px_90 on each side.
        layoutParams = LayoutParams(width, width)
    }

    /**
     * Builds a 334 ms pop: scale goes 4.5 to 0.85 over 0–167 ms, overshoots to 1.05 by 267 ms and
     * settles to 1 by 334 ms. Alpha fades in over the first 67 ms. Since all four play together,
     * the start delays do the sequencing.
     */
    private fun createNumAnim(): AnimatorSet {
        val scaleXH1 = PropertyValuesHolder.ofFloat("scaleX", 4.5f, 0.85f)
        val scaleYH1 = PropertyValuesHolder.ofFloat("scaleY", 4.5f, 0.85f)
        val anim1 = ObjectAnimator.ofPropertyValuesHolder(mTvContinuous, scaleXH1, scaleYH1)
        anim1.duration = 167

        val scaleXH2 = PropertyValuesHolder.ofFloat("scaleX", 0.85f, 1.05f)
        val scaleYH2 = PropertyValuesHolder.ofFloat("scaleY", 0.85f, 1.05f)
        val anim2 = ObjectAnimator.ofPropertyValuesHolder(mTvContinuous, scaleXH2, scaleYH2)
        anim2.startDelay = 167
        anim2.duration = 100

        val scaleXH3 = PropertyValuesHolder.ofFloat("scaleX", 1.05f, 1f)
        val scaleYH3 = PropertyValuesHolder.ofFloat("scaleY", 1.05f, 1f)
        val anim3 = ObjectAnimator.ofPropertyValuesHolder(mTvContinuous, scaleXH3, scaleYH3)
        anim3.startDelay = 267
        anim3.duration = 67

        val animAlpha = ObjectAnimator.ofFloat(mTvContinuous, "alpha", 0f, 1f)
        animAlpha.duration = 67

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(anim1, anim2, anim3, animAlpha)
        return animatorSet
    }

    fun start(count: Int) {
        mContinuousCount = count
        mTvContinuous.visibility = VISIBLE
        mTvContinuous.text = resources.getString(R.string.sk_gift_send_continuous, mContinuousCount)
        // Built once and reused, so every start replays the same set.
        if (mNumAnimator == null) {
            mNumAnimator = createNumAnim()
        }
        mNumAnimator?.let { animator ->
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animator.removeListener(this)
                    animator.removeAllListeners()
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    mViewArc.start()
                }
            })
            animator.start()
        }
    }

    fun stop() {
        mViewArc.stop()
        mNumAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }

    fun setDuration(duration: Long) {
        mViewArc.mDuration = duration
    }

    fun setOnContinuousListener(function: (() -> Unit)?) {
        // Wraps the callback so the badge resets before the caller's function runs; passing null
        // still installs the reset.
        mViewArc.mContinuousListener = {
            mTvContinuous.visibility = GONE
            mContinuousCount = 0
            mTvContinuous.text = resources.getString(R.string.sk_gift_send_continuous, mContinuousCount)
            function?.invoke()
        }
    }
}
