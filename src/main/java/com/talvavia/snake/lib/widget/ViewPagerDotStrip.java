/*
 * Draws one dot per page in a centred horizontal row, with the dot at selectedIndex in the select
 * colour and the rest in the unselect colour. Callers set count and selectedIndex, and each setter
 * invalidates so that draw() repaints.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.R;

/**
 * viewpager 的小圆点显示
 */

public class ViewPagerDotStrip extends View {

    int count;
    int selectedIndex = -1;
    int dotR;

    int dotSelectColor;
    int dotUnselectColor;
    int dotSpace;

    Paint mPaint;

    public ViewPagerDotStrip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerDotStrip);
        // The default of 8 is used as raw pixels and is not converted from dp.
        dotR = ta.getDimensionPixelSize(R.styleable.ViewPagerDotStrip_vpd_dot_r, 8);
        dotSelectColor = ta.getColor(R.styleable.ViewPagerDotStrip_vpd_dot_select_color, 0xFFFFFFFF);
        dotUnselectColor = ta.getColor(R.styleable.ViewPagerDotStrip_vpd_dot_unselect_color, 0xFF888888);
        dotSpace = ta.getDimensionPixelSize(R.styleable.ViewPagerDotStrip_vpd_dot_space, 8);
        ta.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(count < 2) return;

        int w = canvas.getWidth();
        int h = canvas.getHeight();

        // Example: count 3, dotR 8 and dotSpace 8 give 3*16 + 2*8 = 64. In a 200 px wide canvas,
        // startX is 68 and the dot centres fall at 76, 100 and 124.
        int allWidth = count * 2 * dotR + (count - 1) * dotSpace;
        int startX = (w - allWidth) / 2;
        int startY = (h - 2 * dotR) / 2;

        for(int i = 0; i < count; i++) {
            // An index of -1, or any index outside 0..count-1, matches no dot, so every dot is
            // drawn unselected.
            mPaint.setColor(selectedIndex == i ? dotSelectColor : dotUnselectColor);
            canvas.drawCircle(startX + dotR + i * (2 * dotR + dotSpace), startY + dotR, dotR, mPaint);
        }
    }

    public void setCount(int count) {
        this.count = count;

        // The selection is kept inside the new count, and becomes -1 when count is 0. A redraw
        // always follows.
        if(selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        invalidate();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        invalidate();
    }
}
