/*
 * Hides or reveals an image with a pie-shaped sweep that starts at twelve o'clock and turns
 * clockwise. Subclasses supply the image, and init must run before the first draw because it
 * creates the paint. Each setDegree call redraws: onDraw paints the image into an offscreen layer,
 * then blends a mask bitmap holding the pie over it, cutting the pie out of the image in forward
 * mode or keeping only the pie in reverse mode. The mask, its canvas, both rectangles and the
 * blend mode are created lazily and cached between frames. Once the sweep reaches 360, or 0 in
 * reverse mode, the mask is cleared and nothing is drawn.
 */
package com.talvavia.snake.lib.widget.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.lib.util.resource.BitmapUtil;

/**
 * <p>Class: ProgressAnimView</p>
 */
public abstract class ProgressAnimView extends View {
    /**
     * Sweep angle in degrees, measured clockwise from the top.
     */
    float degree;
    boolean isReverse = false;
    public Bitmap image;
    Paint mPaint;
    RectF outerRectF;
    RectF innerRectF;
    Bitmap mask;
    Context context;
    /**
     * Margin by which the mask is stretched past each view edge, so the pie reaches the corners; a
     * 100 x 100 view draws its mask over -50 to 150.
     */
    float dist;
    float length;
    float height;
    PorterDuffXfermode porterDuffXfermode;
    Canvas maskCanvas;

    public ProgressAnimView(Context context) {
        super(context);
        this.context = context;
    }

    public ProgressAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ProgressAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    protected abstract void initImage();

    protected void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        degree = 0;
        dist = 50; //遮罩扩展范围

        mask = null;
        innerRectF = null;
        outerRectF = null;
        porterDuffXfermode = null;
        maskCanvas = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // End of a sweep in either direction: the mask is wiped so the next run starts blank, and
        // the image is not drawn at all.
        if (degree >= 360
                || (isReverse && degree <= 0)) {
            if (maskCanvas == null) {
                return;
            }
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        // Size is read every frame, but the cached rectangles and mask keep the size seen at their
        // first use.
        length = getWidth();
        height = getHeight();

        mPaint.setFilterBitmap(false);
        mPaint.setStyle(Paint.Style.FILL);

        //锯齿去除：新建透明画布
        int sc = canvas.saveLayer(0f, 0f, length
                , height, null, Canvas.ALL_SAVE_FLAG);
        {
            //画遮罩
            mask = getMaskBitmap();

            //画底图
            canvas.drawBitmap(image, null, getInnerRectF(), mPaint);

            //设置图片混合方式
            mPaint.setXfermode(getPDff());

            //画遮罩
            canvas.drawBitmap(mask, null, getOuterRectF(), mPaint);
            //清除mode
            mPaint.setXfermode(null);
        }
        canvas.restoreToCount(sc);
    }

    private RectF getInnerRectF() {
        if (innerRectF != null) {
            return innerRectF;
        }

        // Built once and reused, so later size changes do not move the image bounds.
        innerRectF = new RectF(0, 0, length, height);
        return innerRectF;
    }

    private RectF getOuterRectF() {
        if (outerRectF != null) {
            return outerRectF;
        }

        // The mask bitmap is view-sized but drawn into this larger rectangle, which scales the pie
        // up by dist on every side.
        outerRectF = new RectF(-dist, -dist, length + dist, height + dist);
        return outerRectF;
    }

    private Bitmap getMaskBitmap() {
        //画内遮罩
        if (mask == null || mask.isRecycled()) {
            // The mask buffer matches the view size. In forward mode arcs accumulate on it and are
            // cleared only at the end of a sweep or in reset(). In reverse mode it is cleared before
            // each arc.
            mask = BitmapUtil.getEmptyBitmap((int) length, (int) height);
            maskCanvas = new Canvas(mask);
            maskCanvas.drawArc(new RectF(0, 0, length, height),
                    -90, degree, true, mPaint);
            return mask;
        }

        if (isReverse) {
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        maskCanvas.drawArc(new RectF(0, 0, length, height),
                -90, degree, true, mPaint);
        return mask;
    }

    private PorterDuffXfermode getPDff() {
        if (porterDuffXfermode != null) {
            return porterDuffXfermode;
        }

        // DST_OUT erases the image where the pie is drawn, so a growing forward sweep hides more
        // of it; DST_IN keeps the image only inside the pie, so a shrinking reverse sweep hides
        // it.
        porterDuffXfermode = new PorterDuffXfermode(isReverse ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.DST_OUT);
        return porterDuffXfermode;
    }

    public void reset() {
        if (maskCanvas == null) {
            return;
        }
        // Clears only the mask; the sweep angle is left as it is.
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    public void setDegree(float dgree) {
        this.degree = dgree;
        postInvalidate();
    }

    public void setReverse(boolean reverse) {
        isReverse = reverse;
        // Dropping the cached mode makes the next draw build the one that matches the new
        // direction.
        porterDuffXfermode = null;
    }
}
