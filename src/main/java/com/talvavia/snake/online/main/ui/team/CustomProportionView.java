/*
 * Draws a horizontal pill-shaped bar whose filled share is given by setProportion. The background
 * is two end circles of radius height/2 joined by a rectangle. The fill starts with the left
 * half-circle plus a rectangle whose right edge moves with the proportion, and it adds the right
 * circle only once the proportion reaches 1. Size is either fixed by the sized constructor or
 * setSize, or taken from the measure specs. lineWidth, which is width minus height, is the
 * straight run between the two circle centers.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.ui.dialog.DialogUtil;

/**
 *      自定义进度条
 *      外围两个圆一个长方形，然后用paint去画带颜色的部分
 */
public class CustomProportionView extends View {

    private Context mContext;

    private Paint bgPaint;
    private Paint drawPaint;

    /**
     * When true, onMeasure reports viewWidth and viewHeight as given instead of the parent's spec
     * sizes.
     */
    private boolean isSetSize = false;
    private int viewHeight = 0;
    private int viewWidth = 0;
    private int lineWidth = 0;
    private float proportion = 0;
    private RectF progressRectF = new RectF();

    public CustomProportionView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomProportionView(Context context, int viewWidth, int viewHeight) {
        super(context);
        mContext = context;
        this.isSetSize = true;
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        this.lineWidth = viewWidth - viewHeight;
        init();
    }

    public CustomProportionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init(){
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#C3C3C3"));
        bgPaint.setAntiAlias(true);

        drawPaint = new Paint();
        drawPaint.setColor(Color.parseColor("#FF5758"));
        drawPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isSetSize){
            setMeasuredDimension(viewWidth,viewHeight);
        } else {
            // Spec sizes are used whatever the mode, so wrap_content yields the full space the
            // parent offers.
            int mHeight = MeasureSpec.getSize(heightMeasureSpec);
            int mWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = mHeight;
            viewWidth = mWidth;
            lineWidth = mWidth - mHeight;
            setMeasuredDimension(mWidth,mHeight);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radii use integer division, so an odd height such as 11 gives a radius and center of 5.
        canvas.drawCircle(viewHeight / 2, viewHeight / 2, viewHeight / 2, bgPaint);
        canvas.drawCircle(viewWidth - viewHeight / 2, viewHeight / 2, viewHeight / 2, bgPaint);
        canvas.drawRect(viewHeight / 2, 0, viewWidth - viewHeight / 2, viewHeight, bgPaint);

        // A proportion of zero or below leaves only the background drawn.
        if (proportion > 0) {
            // Example: width 100 and height 10 give lineWidth 90, and proportion 0.5 puts end at
            // 45 + 5 = 50, the middle of the bar.
            int end = (int) (lineWidth * proportion) +viewHeight / 2;
            // Values of 1 or more are clamped to the right circle's center, so the rectangle never
            // runs past the straight section; the right circle then rounds the end.
            if (proportion >= 1) {
               end = viewHeight / 2 + lineWidth;
            }
            progressRectF.set(0, 0, viewHeight, viewHeight);
            // Sweeping 180 degrees from 90 covers the left half of the circle, which gives the
            // fill its rounded left end.
            canvas.drawArc(progressRectF, 90, 180, true, drawPaint);
            if (proportion >= 1) {
                canvas.drawCircle(viewWidth - viewHeight / 2, viewHeight / 2, viewHeight / 2, drawPaint);
            }
            canvas.drawRect(viewHeight / 2, 0, end, viewHeight, drawPaint);
        }

    }

    public void setBgColor(@ColorInt int bgColor){
        bgPaint.setColor(bgColor);
        postInvalidate();
    }

    public void setDrawColor(@ColorInt int drawColor){
        drawPaint.setColor(drawColor);
        postInvalidate();
    }

    public void setProportion(float proportion){
        this.proportion = proportion;
        postInvalidate();
    }

    /**
     * Only a redraw is posted here, so the new measured size takes effect at the next measure
     * pass.
     */
    public void setSize(int viewWidth,int viewHeight){
        isSetSize = true;
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        this.lineWidth = viewWidth - viewHeight;
        postInvalidate();
    }

    /**
     * Builds a 100 by 10 dip bar at proportion 0 and shows it through DialogUtil.showCommonView.
     */
    public static void test(Context mContext){
        CustomProportionView customProportionView = new CustomProportionView(mContext,ScreenUtil.dip2px(100),ScreenUtil.dip2px(10));
        customProportionView.setProportion(0);
        DialogUtil.showCommonView(mContext,customProportionView,1);
    }
}
