/*
 * Image view that plays a frame-by-frame AnimationDrawable as its background, starting it when set
 * and stopping it when the view leaves the window.
 */
package com.talvavia.snake.lib.widget.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 简单单帧播放式动画控件
 */
public class SimpleFrameAnimationView extends ImageView {

    private AnimationDrawable frameAnim;

    public SimpleFrameAnimationView(Context context) {
        super(context);
    }

    public SimpleFrameAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * 用来设置播放资源文件
     * @param resource @DrawableRes
     */
    public void setFrameAnimationResource(int resource) {
        // The resource must be an animation-list drawable, or this cast fails; it replaces the
        // background and playback starts at once.
        this.frameAnim = (AnimationDrawable) getResources().getDrawable(resource);

        setBackgroundDrawable(frameAnim);

        start();
    }

    /**
     * 开始播放
     */
    public void start() {
        // Guarded so a repeat call neither restarts a running animation nor touches a missing one.
        if (this.frameAnim != null && !this.frameAnim.isRunning()) {
            this.frameAnim.start();
        }
    }

    /**
     * 停止播放
     */
    protected void stop() {
        if (this.frameAnim != null && this.frameAnim.isRunning()) {
            this.frameAnim.stop();
        }
    }
}
