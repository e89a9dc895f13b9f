package com.talvavia.snake.lib.widget.customexpandlistview;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open or shut by animating its bottom margin: from -height to 0 when it is hidden
 * (margin below 0), else from 0 to -height, after which the view is gone.
 */
public class ViewExpandAnimation extends Animation {

    private final View mAnimationView;
    private final ViewGroup.MarginLayoutParams mLayoutParams;
    private final int mMarginStart;
    private final int mMarginEnd;

    public ViewExpandAnimation(View view) {
        setDuration(300);
        mAnimationView = view;
        mLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int height = mLayoutParams.height > 0 ? mLayoutParams.height : view.getHeight();
        mMarginStart = mLayoutParams.bottomMargin;
        mMarginEnd = mMarginStart < 0 ? 0 : -height;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            mLayoutParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
        } else {
            mLayoutParams.bottomMargin = mMarginEnd;
            if (mMarginEnd != 0) {
                mAnimationView.setVisibility(View.GONE);
            }
        }
        mAnimationView.requestLayout();
    }
}
