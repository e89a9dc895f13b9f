/*
 * Draws an on-screen joystick: a translucent dark disc and a lighter knob that refresh moves by a
 * distance and an angle. Sizes are static fields computed once from dip values, so every instance
 * shares them.
 */
package com.talvavia.snake.module.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class RouletteView extends View {
    public static int ro = ScreenUtil.dip2px(40);
    public static int ri = ro * 2 / 5;
    public static int BoderW = ScreenUtil.dip2px(40);
    /**
     * The view is square: a border on each side plus the outer diameter, with the disc centered at
     * xo, yo.
     */
    public static int w = BoderW * 2 + ro * 2;
    public static int h = BoderW * 2 + ro * 2;
    public static int xo = BoderW + ro;
    public static int yo = BoderW + ro;
    private Context mContext;
    private Paint mPaint;
    private float knobX = xo;
    private float knobY = yo;
    public int leftMargin = BoderW;

    public RouletteView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw background
        mPaint.setColor(Color.parseColor("#7f000000"));
        canvas.drawCircle(xo, yo, ro, mPaint);
        // draw knob
        mPaint.setColor(Color.parseColor("#b3d4d4d4"));
        canvas.drawCircle(knobX, knobY, ri, mPaint);
    }

    long time;

    public void refresh(float dis, float angle2, boolean isForce) {
        long nowTime = System.currentTimeMillis();
        // Limits redraws to one per 50 ms unless forced. time starts at 0, so the first call
        // always passes.
        if (nowTime - time < 50 && !isForce) return;    //间隔不小于50ms才执行一次，避免不必要的渲染次数
        time = nowTime;
        float angle = angle2;
        float distant = dis;
        // Clamps the knob offset to ro - ri - 10 px so the knob stays inside the disc. For
        // example, ro 120 gives ri 48 and a limit of 62.
        if (distant > ro - ri - 10) distant = ro - ri - 10;
        //修改内环位置使其跟随移动
        knobX = (float) (xo + (distant) * Math.cos(angle));
        // Subtracting the sine flips the y axis, since screen y grows downward, so positive angles
        // move the knob up.
        knobY = (float) (yo - (distant) * Math.sin(angle));
        // postInvalidate lets refresh be called from a non-UI thread.
        postInvalidate();
    }

    public RouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public int getCenterX() {
        // Center X follows leftMargin, which callers may change, while center Y always uses
        // BoderW.
        return leftMargin + ro;
    }

    public int getCenterY() {
        return BoderW + ro;
    }
}
