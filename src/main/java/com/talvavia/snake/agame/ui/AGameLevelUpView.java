/*
 * Shows a frame animation as this view's background and ties it to visibility. Becoming VISIBLE
 * starts it, and going GONE or INVISIBLE stops it. Each start also schedules the view to hide
 * itself once one pass of all frames has played; that hide goes through setVisibility, so it stops
 * the animation too.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;

/**
 * 升级帧动画
 */

public class AGameLevelUpView extends ImageView {
    private AnimationDrawable frameAnim;
    private final Handler hideHandler = new Handler();
    private final Runnable hideTask = () -> setVisibility(GONE);

    public AGameLevelUpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.agame_level_up_anim);
        setBackgroundDrawable(frameAnim);
    }

    private void onSingleAnimationEnd() {
        // Adds up every frame's duration, for example 8 frames of 60 ms give 480 ms, and hides the
        // view after that time. Any pending hide is removed first so only the latest timer runs.
        int duration = 0;
        for (int i = 0; i < frameAnim.getNumberOfFrames(); i++) {
            duration += frameAnim.getDuration(i);
        }
        hideHandler.removeCallbacks(hideTask);
        hideHandler.postDelayed(hideTask, duration);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frames when the view leaves the window.
        stop();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            start();
        } else if (visibility == GONE || visibility == INVISIBLE) {
            stop();
        }
    }

    protected void start() {
        // Starts only when not already running, so repeated VISIBLE calls neither restart the pass
        // nor push back the hide.
        if (frameAnim != null && !frameAnim.isRunning()) {
            frameAnim.start();
            onSingleAnimationEnd();
        }
    }

    protected void stop() {
        if (frameAnim != null && frameAnim.isRunning()) {
            frameAnim.stop();
        }
    }
}
