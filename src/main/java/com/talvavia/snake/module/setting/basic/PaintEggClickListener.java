/*
 * Fires onPaintEggClick when a view is clicked mTargetCount times within timeInterval ms of the
 * first click of a run, then counts afresh.
 */
package com.talvavia.snake.module.setting.basic;

import android.view.View;

public abstract class PaintEggClickListener implements View.OnClickListener {

    private int mTargetCount;//目标点击多少次
    private int mCurCount;//点击多少次了
    private long lastClickTime;//最后一次点击的时间
    private long timeInterval =5000;//5秒内连续点击达到指定次数才满足条件

    public PaintEggClickListener(int targetClickCount){
        this.mTargetCount = targetClickCount;
        this.mCurCount = 0;
        lastClickTime = 0;
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        // The window starts at the first click and later clicks do not extend it. With target 5
        // and clicks at 0, 1, 2, 3 and 5.5 s, the last click resets the count to 1.
        if(currentClickTime - lastClickTime > timeInterval){//超过间隔，重置
            lastClickTime = currentClickTime;
            mCurCount = 0;
        }
        mCurCount++;
        if(mCurCount >= mTargetCount){//达到目标范围
            //重置
            mCurCount = 0;
            // Zero makes the next click always exceed the interval, so a new run begins.
            lastClickTime= 0;
            //执行点击
            onPaintEggClick(v);
        }
    }

    public abstract void onPaintEggClick(View v);

}
