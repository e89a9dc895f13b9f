/*
 * Models one falling coin for the surface view's draw loop. The constructor picks a random size, a
 * start point above the top centre of the screen, and small random horizontal and vertical speeds.
 * Each frame the coin either moves and draws itself or, once its top is past the given height,
 * reports through the listener once and stops being moved or drawn.
 */
package com.talvavia.snake.online.robcoin.ui.fallview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

import java.util.Random;

public class RobCoin {
    private static final int MAX_SIZE = ScreenUtil.dip2px(40);
    private static final int MIN_SIZE = ScreenUtil.dip2px(22);
    private static final int OFFSETX = ScreenUtil.dip2px(120);
    private static final int OFFSETY = ScreenUtil.dip2px(-150);
    private static final int MAX_VER_VELOCITY = 30;//垂直方向最大速度
    private static final int MAX_HOR_VELOCITY = 18;//水平方向最大速度

    private static final float ACCELERATION = 7.5f;//加速度

    private int height;
    private RectF dst;
    private float horV;
    private float verV;
    private boolean outsite = false;
    private OnFallOutsideListener fallOutsideListener;

    public RobCoin(int height, OnFallOutsideListener fallOutsideListener) {
        this.height = height;
        this.fallOutsideListener = fallOutsideListener;

        Random random = new Random();
        // nextInt(2*OFFSETX)+1-OFFSETX gives an offset in (-OFFSETX, OFFSETX], so the coin starts
        // up to 120dp either side of the screen centre; size is picked the same way and lies in
        // (MIN_SIZE, MAX_SIZE].
        int offsetX = random.nextInt(OFFSETX * 2) + 1 - OFFSETX;
        int size = random.nextInt(MAX_SIZE - MIN_SIZE) + 1 + MIN_SIZE;// 金币大小
        dst = new RectF();
        dst.left = ScreenUtil.getScreenWidth() / 2 + offsetX;
        dst.top = OFFSETY;
        dst.right = dst.left + size;
        dst.bottom = dst.top + size;

        //控制水平方向和垂直方向初速度，水平方向取值范围为（-MAX_HOR_VELOCITY,MAX_HOR_VELOCITY］/10 垂直方向（-MAX_VER_VELOCITY,MAX_VER_VELOCITY]/10
        horV = (float) (random.nextInt(MAX_HOR_VELOCITY * 2) + 1 - MAX_HOR_VELOCITY) / 10;
        // Example: nextInt(60) returning 0 gives (0+1-30)/10 = -2.9, and returning 59 gives 3.0.
        verV = (float) (random.nextInt(MAX_VER_VELOCITY * 2) + 1 - MAX_VER_VELOCITY) / 10;

    }

    private void fall(long delayTime) {

        // 根据经过的时间计算本次位移，水平方向额外偏移随速度方向而定
        float displacementx = horV > 0 ? horV * delayTime + 3.515625f : horV * delayTime - 3.515625f;
        // Example: verV 1.5 and delayTime 2 move the coin 1.5*2+28.125 = 31.125 px down; the
        // constant keeps coins falling while delayTime is small.
        float displacementy = verV * delayTime + 28.125f;

        dst.left += displacementx;
        dst.right += displacementx;
        dst.top += displacementy;
        dst.bottom += displacementy;
    }

    void fall(Canvas canvas, Bitmap bitmap, long delayTime) {
        if (dst.top > height) {
            if (!outsite && fallOutsideListener != null) {
                fallOutsideListener.onFallOutside();
                outsite = true;
            }
        } else {
            fall(delayTime);
            canvas.drawBitmap(bitmap, null, dst, null);
        }
    }

    interface OnFallOutsideListener {
        void onFallOutside();
    }
}
