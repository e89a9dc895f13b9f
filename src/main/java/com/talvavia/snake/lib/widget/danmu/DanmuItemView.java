/*
 * Renders one danmu as a text view and slides it horizontally across its parent with a linear
 * animator. play replaces any earlier animator and keeps the view transparent until the parent has
 * a width. It then moves the view from beyond the right edge to beyond the left edge over the
 * given time. The caller's listener is attached to every run, so it receives the end event.
 */
package com.talvavia.snake.lib.widget.danmu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.view.ViewHelper;

public class DanmuItemView extends FrameLayout {
    private TextView danmuItemTv;
    private ValueAnimator valueAnimator;

    public DanmuItemView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.danmu_item_layout, this);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewHelper.releaseValueAnimator(valueAnimator);
    }

    public void play(int width, long singlePlayTime, final Animator.AnimatorListener animatorListener) {
        // The field is overwritten below, so the previous animator is handed to ViewHelper first;
        // the same call runs when the view is detached.
        ViewHelper.releaseValueAnimator(valueAnimator);

        // With zero width nothing is shown, but a zero-length run still calls the listener so the
        // completion callback follows.
        if (width == 0) {
            valueAnimator = ValueAnimator.ofFloat(1.0f);
            valueAnimator.setDuration(0);
            valueAnimator.addListener(animatorListener);
            valueAnimator.start();
            return;
        }

        valueAnimator = ValueAnimator.ofFloat(1.0f);
        setAlpha(0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(singlePlayTime).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int targetWidth = ((View) getParent()).getWidth();

                if (targetWidth == 0) {
                    return;
                }
                setAlpha(1);

                // The animated value climbs from 0 to 1, so percent falls from 1 to 0; with a
                // parent 1080 px wide and width 200, translationX goes from 1080 to 440 halfway
                // and ends at -200, fully past the left edge.
                float percent = 1 - (float) animation.getAnimatedValue();

                setTranslationX(percent * (targetWidth + width) - width);
            }
        });

        valueAnimator.addListener(animatorListener);
        valueAnimator.start();
    }

    private void initView() {
        danmuItemTv = (TextView) findViewById(R.id.danmu_item_tv);
    }

    public void setData(DanmuDataItem danmuDataItem) {
        danmuItemTv.setText(Html.fromHtml(danmuDataItem.content));
    }
}
