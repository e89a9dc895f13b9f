/*
 * Shows the image to crop through an image matrix that only this class updates. onLayout fits the
 * image once so that it covers the crop box. Pinches scale it between that fit scale and four
 * times it, and drags with any number of fingers move it; after each change keepBoxCovered shifts
 * it back over the box. The padding setters and setImageBitmap clear mInitialized so the next
 * layout refits the image.
 */
package com.talvavia.lib.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image under the crop frame: pinch to zoom, drag to move. The image always covers the crop
 * box (it is scaled up and pushed back when it would leave a gap). clip() returns the box area.
 */
public class ClipZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * The upper zoom limit is relative to mInitScale, not to the bitmap's own size.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private int mHorizontalPadding;
    private int mVerticalPadding = -1;
    /**
     * The smallest allowed scale: the fit scale at which the image just covers the box.
     */
    private float mInitScale = 1f;
    private boolean mInitialized;
    private float mLastX, mLastY;
    /**
     * Pointer count of the last event. A change resets the drag anchor, so adding or lifting a
     * finger does not make the image jump.
     */
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;
        this.mVerticalPadding = -1;
        mInitialized = false;
        requestLayout();
    }

    public void setHorizontalPadding(int horizontalPadding, int verticalPadding) {
        this.mHorizontalPadding = horizontalPadding;
        this.mVerticalPadding = verticalPadding;
        mInitialized = false;
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mInitialized = false;
        requestLayout();
    }

    private RectF clipBox() {
        int w = getWidth();
        int h = getHeight();
        int vp = mVerticalPadding >= 0 ? mVerticalPadding : (h - (w - 2 * mHorizontalPadding)) / 2;
        return new RectF(mHorizontalPadding, vp, w - mHorizontalPadding, h - vp);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Runs once per image or padding change; until the view has a size and a drawable there is
        // nothing to fit.
        if (mInitialized || d == null || getWidth() == 0) {
            return;
        }
        RectF box = clipBox();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // max, not min, so the image covers the box on both axes: a 2000x1000 image in a 1000x1000
        // box gets max(0.5, 1) = 1, keeping the width at 2000 and cropping the sides.
        mInitScale = Math.max(box.width() / dw, box.height() / dh);
        mMatrix.reset();
        // Centres the image in the view first, then scales about the view centre, so it stays
        // centred.
        mMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
        mMatrix.postScale(mInitScale, mInitScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(mMatrix);
        mInitialized = true;
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private RectF imageRect() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Moves the image so that it has no gap inside the crop box.
     */
    private void keepBoxCovered() {
        RectF rect = imageRect();
        RectF box = clipBox();
        float dx = 0, dy = 0;
        // dx and dy move an image edge back onto the box edge; e.g. an image left edge at 60 with
        // the box left at 40 gives dx = -20.
        if (rect.left > box.left) dx = box.left - rect.left;
        if (rect.right < box.right) dx = box.right - rect.right;
        if (rect.top > box.top) dy = box.top - rect.top;
        if (rect.bottom < box.bottom) dy = box.bottom - rect.bottom;
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        float target = scale * factor;
        // The factor is clamped rather than the result, so the scale lands exactly on the limit:
        // at scale 2 with init 1 and limit 4, a factor of 3 becomes 4 / 2 = 2.
        if (target < mInitScale) factor = mInitScale / scale;
        if (target > mInitScale * MAX_SCALE_FACTOR) factor = mInitScale * MAX_SCALE_FACTOR / scale;
        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Scaling about the finger focus can open a gap at a box edge, so the position is
        // corrected before the matrix is applied.
        keepBoxCovered();
        setImageMatrix(mMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first; the drag below still runs during a pinch and
        // follows the centroid of all fingers.
        mScaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                keepBoxCovered();
                setImageMatrix(mMatrix);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The part of the image inside the crop box, at view resolution.
     */
    public Bitmap clip() {
        // Renders what is on screen, including any background, into a view-sized bitmap, then
        // copies the box region out of it.
        Bitmap full = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(full);
        draw(canvas);
        RectF box = clipBox();
        Bitmap result = Bitmap.createBitmap(full, (int) box.left, (int) box.top,
                Math.max(1, (int) box.width()), Math.max(1, (int) box.height()));
        // createBitmap may return the source itself when the region is the whole bitmap, and
        // recycling it then would destroy the result.
        if (result != full) {
            full.recycle();
        }
        return result;
    }
}
