/*
 * Draws a circular progress indicator: the background bitmap is stretched over the view, then the
 * progress bitmap is drawn into an offscreen layer and cut by a pie-shaped mask whose angle
 * follows progress/max. The mask, its canvas, the bounds rectangle and the transfer mode are built
 * lazily on first draw and then cached in fields. Nothing is drawn unless both drawables are
 * BitmapDrawable and the view has a non-zero width and height.
 */
package com.talvavia.snake.lib.widget.progress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.talvavia.snake.lib.util.resource.BitmapUtil

/**
 * 更新progress时就能绘制 不执行onMeasure ,所以有以下缺点:
 *  1. 只适用于高宽都确定的情况,并且会根据当前view的width,height重新加载bitmap,对内存有影响
 *  2. 假如bg和progress 资源过大,会有oom的风险
 */
class CustomCircleProgressBar constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var max = 100

    /**
     * The setter only stores the value and requests a redraw through postInvalidate, which may be
     * called off the UI thread; the value is not clamped to 0..max.
     */
    var progress: Int = 0
        set(value) {
            field = value
            postInvalidate()
        }

    var isReverse: Boolean = false // true时保留扇形区域, false时去除扇形区域
        set(value) {
            field = value
            // Dropping the cached mode makes getPDff rebuild it with the mode for the new setting
            // on the next draw.
            porterDuffXfermode = null
        }

    var bgProgressDrawable: Drawable? = null

    var progressDrawable: Drawable? = null

    private var mPaint: Paint = Paint()

    private var maskCanvas: Canvas? = null

    private var rectF: RectF? = null

    private var porterDuffXfermode: PorterDuffXfermode? = null

    private var mask: Bitmap? = null

    var dist: Float = 0f

    /**
     * Reuses the cached mask unless it is null or recycled; a new one is sized to the current view
     * and gets its own maskCanvas, so maskCanvas is set whenever this has returned.
     */
    private fun getMaskBitmap(): Bitmap {
        val currentMask = mask
        if (currentMask != null && !currentMask.isRecycled) {
            return currentMask
        }
        return BitmapUtil.getEmptyBitmap(width, height).apply {
            mask = this
            maskCanvas = Canvas(this)
        }
    }

    private fun getPDff(): PorterDuffXfermode =
        porterDuffXfermode ?: PorterDuffXfermode(
            if (isReverse) PorterDuff.Mode.DST_IN
            else PorterDuff.Mode.DST_OUT
        ).apply {
            porterDuffXfermode = this
        }

    private fun getRectF(): RectF =
        rectF ?: RectF(0F, 0F, width.toFloat(), height.toFloat()).apply {
            rectF = this
        }


    init {
        mPaint.isAntiAlias = true
        mPaint.isFilterBitmap = false
        mPaint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bgDrawable = bgProgressDrawable
        val progDrawable = progressDrawable
        if (bgDrawable is BitmapDrawable && progDrawable is BitmapDrawable && width > 0 && height > 0) {
            val bg = bgDrawable.bitmap
            val prog = progDrawable.bitmap
            // 1.draw bg
            canvas.drawBitmap(bg, null, getRectF(), null)

            //2. draw progress
            val sc = canvas.saveLayer(
                0f, 0f, width.toFloat(), height.toFloat(), null
            )

            //3. create mask
            mask = getMaskBitmap()

            // Example: progress 25 of max 100 gives 0.25 * 360 = 90 degrees; starting at -90
            // (twelve o'clock), the wedge covers the top-right quarter.
            val sweepAngle = 1.0f * progress / max * 360
            maskCanvas!!.run {
                // Clearing first removes the previous frame's wedge before the new one is drawn
                // with the paint's default opaque color.
                drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                drawArc(getRectF(), -90f, sweepAngle, true, mPaint)
            }

            canvas.drawBitmap(prog, null, getRectF(), mPaint)

            // With DST_IN only the progress pixels under the wedge survive; with DST_OUT those
            // pixels are removed and the rest of the progress bitmap stays.
            mPaint.xfermode = getPDff()

            //4. draw mask
            canvas.drawBitmap(mask!!, null, getRectF(), mPaint)
            // Reset because mPaint is reused for the next frame's wedge and progress draw, which
            // must not be composited.
            mPaint.xfermode = null
            canvas.restoreToCount(sc)

        }

    }
}
