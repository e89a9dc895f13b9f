/*
 * Draws a joystick: a translucent outer circle and a smaller inner knob that refresh moves. The
 * geometry is static and derived from ro and BoderW, both 40 dp, so the view is 2*(ro+BoderW)
 * square and centred at (xo, yo). refresh throttles updates to one per 50 ms, clamps the knob's
 * distance and converts the polar input to canvas coordinates. It then calls postInvalidate, so
 * onDraw repaints both circles on the next frame.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

/**
 * 摇杆
 */
public class ORouletteView extends View {
    public static int ro = ScreenUtil.dip2px(40);
    // 摇杆可动窗口
    public static int BoderW = (int) (ScreenUtil.dip2px(40));
    public static int w = 2 * (ro + BoderW);
    public static int h = 2 * (ro + BoderW);

    /**
     * Knob radius is two fifths of the outer radius. For example, ro = 100 px gives ri = 40 px.
     */
    public static int ri = 2 * ro / 5;


    /**
     * getCenterX uses this instance field while drawing uses the static xo, and the two agree only
     * while leftMargin equals BoderW.
     */
    public int leftMargin = BoderW;
    public static int xo = ro + BoderW;
    public static int yo = ro + BoderW;

    public int getCenterX() {
        return leftMargin + ro;
    }

    public int getCenterY() {
        return BoderW + ro;
    }

    private Context mContext;
    private Paint mPaint;
    /**
     * The knob starts at the outer circle's centre.
     */
    private float innerCenterX = xo;
    private float innerCenterY = yo;

    public ORouletteView(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        init();
    }

    public ORouletteView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(Color.parseColor("#7f000000"));
        // 绘制 外圈
        canvas.drawCircle(xo, yo, ro, mPaint);

        mPaint.setColor(Color.parseColor("#b3d4d4d4"));
        // 绘制内圈
        canvas.drawCircle(innerCenterX, innerCenterY, ri, mPaint);
    }

    /**
     * Time of the last accepted refresh. It starts at 0, so the first call always passes the
     * throttle.
     */
    long time;
    // 刷新功能，distance：内圈中心离外圈中心的距离，angle:弧度
    public void refresh(double distance, double angle,boolean first) {
        // 限制 50ms 一次刷新，first 时强制刷新
        long now = System.currentTimeMillis();
        if(now - time < 50 && first == false) return;
        time = now;

        // Clamps the knob so it stays 10 px inside the rim. For example, ro 100 and ri 40 allow at
        // most 50 px.
        if(distance > ro - ri - 10) {
            distance = ro - ri - 10;
        }
        // 计算内圈中心
        innerCenterX = (float) (xo + (distance) * Math.cos(angle));
        // Y is subtracted because screen y grows downward, so angle π/2 moves the knob straight
        // up.
        innerCenterY =  ((float) (yo - (distance) * Math.sin(angle)));
        // 重新绘制
        postInvalidate();
    }

}
