/*
 * Shows a looping frame animation as the view's background and runs it only while the view is
 * attached to a window: attach starts it and detach stops it.
 */
package com.talvavia.snake.lib.widget.progress;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;

public class RedPackLoadingView extends ImageView {
    private AnimationDrawable frameAnim = null;


    public RedPackLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The cast requires the resource to be an animation-list drawable.
        frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.redpack_game_loading_anim);
        setBackgroundDrawable(frameAnim);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    protected void start() {
        // Skips start when already running, so repeated attaches do not restart the frames.
        if (frameAnim != null && !frameAnim.isRunning()) {
            frameAnim.start();
        }
    }

    protected void stop() {
        if (frameAnim != null && frameAnim.isRunning()) {
            frameAnim.stop();
        }
    }
}
