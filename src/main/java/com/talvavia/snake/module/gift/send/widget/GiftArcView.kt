/*
 * Draws a countdown ring: a stroked arc centred in the view that starts full and shrinks to
 * nothing over mDuration ms. start builds one ValueAnimator lazily and reuses it; its update
 * listener sets the sweep and redraws. When the animation ends, it strips its listeners and calls
 * mContinuousListener. Android's cancel also fires onAnimationEnd, so stop still invokes
 * mContinuousListener.
 */
package com.talvavia.snake.module.gift.send.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.talvavia.snake.cmpgift.R

class GiftArcView : View {
    private val mPaint: Paint
    private var mSweepAngle = 0f
    private val mRadius: Float
    /**
     * Read on each start, so a change takes effect from the next start.
     */
    var mDuration: Long = 2000
    var mContinuousListener: (() -> Unit)? = null

    private var mUpdateListener: ValueAnimator.AnimatorUpdateListener? = null
    private var mAnimator: ValueAnimator? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRadius = resources.getDimensionPixelSize(R.dimen.qb_px_40).toFloat()
        mPaint.color = Color.parseColor("#FFB943")
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = resources.getDimensionPixelSize(R.dimen.qb_px_5).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 圆心坐标
        val cx = width / 2.toFloat()
        val cy = height / 2.toFloat()

        // A start angle of -90 is twelve o'clock and the sweep runs clockwise, so a sweep of 270
        // draws three quarters of the ring.
        canvas.drawArc(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius, -90f, mSweepAngle, false, mPaint)
    }

    fun start() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 360f)
            // The sweep is 360 minus progress, so at an animated value of 90 the arc spans 270
            // degrees and the ring empties as time passes.
            mUpdateListener = ValueAnimator.AnimatorUpdateListener { valueAnimator ->
                mSweepAngle = 360f - valueAnimator.animatedValue as Float
                invalidate()
            }
        }
        mAnimator?.let { animator ->
            animator.duration = mDuration
            // Clearing the listeners first keeps repeated starts from stacking end callbacks on
            // the reused animator.
            animator.removeAllUpdateListeners()
            animator.removeAllListeners()
            animator.addUpdateListener(mUpdateListener)
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animator.removeListener(this)
                    animator.removeUpdateListener(mUpdateListener)
                    animator.removeAllListeners()
                    mContinuousListener?.invoke()
                }
            })
            animator.start()
        }
    }

    fun stop() {
        mAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }
}
