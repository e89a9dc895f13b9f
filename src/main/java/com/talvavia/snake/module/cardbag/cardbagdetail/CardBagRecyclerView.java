/*
 * Draws the reward grid over a stretched background image with rounded bottom corners. Each layout
 * records the view size, builds the background bitmap once scaled to that size, and rebuilds the
 * clipping path. onDraw then clips to the path and paints the bitmap before the list's own
 * drawing. An OutOfMemoryError while decoding or scaling is caught, which leaves the list with no
 * background image.
 */
package com.talvavia.snake.module.cardbag.cardbagdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.CustomRecycleView;

public class CardBagRecyclerView extends CustomRecycleView {
    /**
     * Null until the first layout, and onDraw skips clipping while it is null.
     */
    private Path roundedPath;
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    /**
     * Only the bottom corners are rounded, at 11dp each; the top corners stay square.
     */
    private float bottomLeftRadius = ScreenUtil.dip2px(11);
    private float bottomRightRadius = ScreenUtil.dip2px(11);

    /**
     * Decoded and scaled once, and left null if decoding or scaling runs out of memory.
     */
    private Bitmap background = null;
    private Paint paint = null;
    private DrawFilter drawFilter = null;

    private  int mViewWidth;
    private  int mViewHeight;


    public CardBagRecyclerView(Context context) {
        this(context,null);

    }

    public CardBagRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        // Set on the canvas in onDraw, so drawing after that point uses anti-aliasing and bitmap
        // filtering.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    }

    private void createBackGroundBitmap() {
        // The bitmap is built once, at the size of the first layout; later size changes keep that
        // first bitmap.
        if (this.background != null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            // An OutOfMemoryError here is caught and leaves bitmap null, so no background is
            // drawn.
            bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.card_bag_detail_background);
        } catch (OutOfMemoryError e) {
        }
        if (bitmap != null) {
            this.background = scaleBitmap(bitmap, this.mViewWidth, this.mViewHeight);
        }
    }

    private Bitmap scaleBitmap(final Bitmap bitmap, final int width, final int height) {
        if (null == bitmap) {
            return null;
        }
        Bitmap bitmapNew = null;
        int oFirstH = bitmap.getHeight();
        int oFirstW = bitmap.getWidth();
        Matrix matrix1 = new Matrix();
        // Each axis is scaled separately, so the aspect ratio is not kept: a 200x100 image fitted
        // to 400x300 gets factors of 2 and 3.
        matrix1.postScale(width * 1f / oFirstW, height * 1f / oFirstH);
        try {
            bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, oFirstW, oFirstH, matrix1, false);
        } catch (OutOfMemoryError e) {
        }
        return bitmapNew;
    }

    private void updateRoundedPath() {
        this.roundedPath = new Path();
        RectF rectf = new RectF(0.0F, 0.0F, this.mViewWidth, this.mViewHeight);
        // Radii come as x,y pairs per corner in the order top-left, top-right, bottom-right,
        // bottom-left, as Path.addRoundRect expects.
        float[] radii = new float[8];
        radii[1] = this.topLeftRadius;
        radii[0] = this.topLeftRadius;
        radii[3] = this.topRightRadius;
        radii[2] = this.topRightRadius;
        radii[5] = this.bottomRightRadius;
        radii[4] = this.bottomRightRadius;
        radii[7] = this.bottomLeftRadius;
        radii[6] = this.bottomLeftRadius;
        this.roundedPath.addRoundRect(rectf, radii, Path.Direction.CW);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The clip is applied before the background is drawn, so the bitmap's corners are cut to
        // the rounded shape.
        if (this.roundedPath != null) {
            canvas.clipPath(this.roundedPath);
        }
        if (this.background != null) {
            canvas.drawBitmap(this.background, 0.0F, 0.0F, this.paint);
        }
        canvas.setDrawFilter(this.drawFilter);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is read after the base layout, so the bitmap and the path match the final
        // bounds; the path is rebuilt on every layout.
        this.mViewWidth = getWidth();
        this.mViewHeight = getHeight();
        createBackGroundBitmap();
        updateRoundedPath();
    }


}
