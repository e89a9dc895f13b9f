/*
 * LargeMemoryImageView subclass that resizes itself to a set width-to-height ratio. It measures
 * normally first, and keeps that result when no ratio is set, when either side is zero, or when
 * the result is within 1% of the target. Otherwise it fixes one side from stardardDirection,
 * derives the other, and measures again with exact sizes. Each measure pass logs any Throwable
 * through CrashLog instead of throwing it.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;

/**
 * 可以设置长宽比的ImageView（长宽比不能过于夸张，大了可能会oom）
 */
public class AspectRatioImageView extends LargeMemoryImageView {

    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

    /** 目标宽高比（宽 / 高） */
    private float aspectRatio;

    /**  根据哪一个方向确定另一个方向的大小, 0 - 根据宽度定高度 1- 根据高度算宽度 */
    private int stardardDirection = 0;

    /**
     * The ratio starts at 0, so nothing is corrected until setAspectRatio is called.
     */
    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Throwable throwable) {
            CrashLog.logException(throwable);
        }

        // 如果没有设置aspect ration, 使用原始大小渲染
        if (aspectRatio == 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // 宽或高为0时无法计算比例，跳过
        if (width == 0 || height == 0) {
            return;
        }
        // Example with target 2.0: a measured 400x300 gives 1.33 and a deformation of 0.5; with
        // direction 1 the height stays 300 and the width becomes (int)(300*2.0) = 600.
        float viewAspectRatio = (float) width / height;
        final float aspectDeformation = aspectRatio / viewAspectRatio - 1;

        // 变形在允许范围内，不处理
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            return;
        }

        // Any non-zero direction takes the height-driven branch.
        if (stardardDirection == 0) {
            // 根据宽度计算高度
            height = (int) (width / aspectRatio);
        } else {
            // 根据高度计算宽度
            width = (int) (height * aspectRatio);
        }

        try {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } catch(Throwable throwable) {
            // A failure is logged together with the computed width and height instead of being
            // rethrown, so layout goes on.
            CrashLog.logException(new Exception("AspectRatioImageView oom w = " + width + " h = " + height, throwable));
        }
    }

    /**
     * requestLayout runs only when the value changes; passing 0 turns the correction off.
     */
    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    /**
     * 设置根据哪个方向确定另一个方向的大小
     *
     * @param stardardDirection 0 - 根据宽度定高度 1- 根据高度算宽度
     */
    public void setStardardDirection(int stardardDirection) {
        if (this.stardardDirection != stardardDirection) {
            this.stardardDirection = stardardDirection;
            requestLayout();
        }
    }
}
