/*
 * Draws a tall, bottom-anchored background image and, on request, slides it down until its top
 * edge reaches this layout's top, then runs a callback. play cancels any animation still running
 * before starting a new one. Each finished animation calls clearAnimLayerHardware on the image and
 * drops its own listeners.
 */
package com.talvavia.snake.agame.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.AspectRatioImageView;
import com.talvavia.snake.ui.dialog.base.AnimatorUtils;

public class ALifeMainBackgroundView extends FrameLayout {
    private AspectRatioImageView   imageView;
    private ValueAnimator valueAnimator;

    public ALifeMainBackgroundView(@NonNull Context context) {
        super(context);
        init();
    }

    public ALifeMainBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Lets the image keep drawing when its Y offset moves it past this layout's edges.
        setClipChildren(false);
        imageView = new AspectRatioImageView(getContext(), null);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAspectRatio(0.5934164f);
        // ORing in 0xFF000000 makes the RGB value fully opaque; this colour is what shows if the
        // image fails to load.
        imageView.setBackgroundColor(0xFF000000 | 8513014);
        // Throwable is caught so a failure to decode the large image, such as running out of
        // memory, leaves just the colour instead of crashing.
        try {
            imageView.setImageResource(R.drawable.agame_home_large_bg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void play(Runnable runnable) {
        // Cancelling ends the earlier animation, which fires its end listener and so its runnable,
        // before the new start position is read.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // Read after that cancel, so a slide that was cut short resumes from wherever it stopped.
        final float toY = imageView.getY();
        // The runnable is invoked right away on this path.
        if (toY >= 0) {
            // 已经在0位置了
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        AnimatorUtils.openAnimLayerHardware(imageView);
        valueAnimator = ValueAnimator.ofFloat(1f);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            // The value runs from 0 to 1, moving Y linearly from toY to 0: with toY -300, halfway
            // sets -150.
            imageView.setY(toY * (1 - value));
        });
        valueAnimator.start();
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AnimatorUtils.clearAnimLayerHardware(imageView);
                if (runnable != null) {
                    runnable.run();
                }
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.removeAllListeners();
            }
        });
    }
}
