/*
 * Frame layout that forces its measured size to a width-to-height ratio, read from the
 * aspect_ratio and standard_direction attributes or set later in code. onMeasure measures
 * normally, and when the result strays more than 1% from the ratio it measures again with exact
 * specs. That second pass also re-measures the children at the corrected size. The setters request
 * a layout only when the value changes.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvavia.snake.lib.util.R;

/**
 * 设置宽高比例
 */
public class AspectRatioFrameLayout extends FrameLayout {

    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

    /** 目标宽高比（宽 / 高） */
    private float aspectRatio;

    /**  根据哪一个方向确定另一个方向的大小, 0 - 根据宽度定高度 1- 根据高度算宽度 */
    private int stardardDirection = 0;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Defaults are ratio 1.0 (square) and direction 0. recycle hands the TypedArray back for
        // reuse, so it must not be read afterward.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout);
        aspectRatio = array.getFloat(R.styleable.AspectRatioFrameLayout_aspect_ratio, 1.0f);
        stardardDirection = array.getInteger(R.styleable.AspectRatioFrameLayout_standard_direction, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 如果没有设置aspect ration, 使用原始大小渲染
        if (aspectRatio == 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        final float aspectDeformation = aspectRatio / viewAspectRatio - 1;

        // 变形在允许范围内，不处理
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            return;
        }

        // Example with ratio 0.75: a measured 400x400 gives 0.75/1-1 = -0.25; direction 0 yields
        // height (int)(400/0.75) = 533, and any other direction yields width 300.
        if (stardardDirection == 0) {
            // 根据宽度计算高度
            height = (int) (width / aspectRatio);
        } else {
            // 根据高度计算宽度
            width = (int) (height * aspectRatio);
        }

        // Running FrameLayout.onMeasure again with EXACTLY specs sets the final size and measures
        // the children against it.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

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
        // Every non-zero value means height-driven sizing.
        if (this.stardardDirection != stardardDirection) {
            this.stardardDirection = stardardDirection;
            requestLayout();
        }
    }
}
