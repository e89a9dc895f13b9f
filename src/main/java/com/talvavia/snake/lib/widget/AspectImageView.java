/*
 * Image view that, once given a width-to-height ratio, re-measures itself so its size follows that
 * ratio, with stardardDirection choosing whether width or height stays fixed. onMeasure lets the
 * normal measurement run first and corrects it only when the result is more than 1% off the
 * target. Both measure passes catch any Throwable and log it through CrashLog instead of throwing
 * it. The setters request a new layout only when the value actually changes.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvavia.snake.lib.crashlog.CrashLog;

/**
 * 可以设置长宽比的ImageView（长宽比不能过于夸张，大了可能会oom）
 */
public class AspectImageView extends AppCompatImageView {

    /**
     * Relative tolerance: a ratio within 1% of the target is kept, so small pixel rounding does
     * not trigger a second pass.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

    /** 目标宽高比（宽 / 高） */
    private float aspectRatio;

    /**  根据哪一个方向确定另一个方向的大小, 0 - 根据宽度定高度 1- 根据高度算宽度 */
    private int stardardDirection = 0;

    /**
     * No attributes are read, so aspectRatio starts at 0 and the view keeps its natural size until
     * setAspectRatio is called.
     */
    public AspectImageView(Context context, AttributeSet attrs) {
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
        float viewAspectRatio = (float) width / height;
        // Example with target 1.5: a measured 300x200 gives 0 and is kept; 300x250 gives 1.5/1.2-1
        // = 0.25, so with direction 0 the height becomes (int)(300/1.5) = 200.
        final float aspectDeformation = aspectRatio / viewAspectRatio - 1;

        // 变形在允许范围内，不处理
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            return;
        }

        // Any value other than 0 takes the height-driven branch.
        if (stardardDirection == 0) {
            // 根据宽度计算高度
            height = (int) (width / aspectRatio);
        } else {
            // 根据高度计算宽度
            width = (int) (height * aspectRatio);
        }

        // The second pass with EXACTLY specs fixes the final size; on failure, the computed width
        // and height go into the logged message.
        try {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } catch(Throwable throwable) {
            CrashLog.logException(new Exception("AspectRatioImageView oom w = " + width + " h = " + height, throwable));
        }
    }

    /**
     * Passing 0 turns the correction off from the next layout on.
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
