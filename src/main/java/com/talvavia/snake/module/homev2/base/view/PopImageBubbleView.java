/*
 * Shows a bitmap at half its pixel size, measured in dp, and bobs the whole frame up and down with
 * an endless reversing translate animation. The animation starts on attach while visible, or when
 * a new bitmap is set. It stops on detach or when the view is hidden, and the isAnimating flag
 * keeps a running animation from restarting.
 */
package com.talvavia.snake.module.homev2.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class PopImageBubbleView extends FrameLayout {
    private ImageView imageView;
    private TranslateAnimation animation;
    /**
     * True from startValueAnim until stopPopAnim.
     */
    private boolean isAnimating = false;

    public PopImageBubbleView(Context context) {
        this(context, null);
    }

    public PopImageBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopImageBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void startPopAnim() {
        // Repeated calls while the animation runs keep the current cycle instead of restarting it.
        if (isAnimating) {
            return;
        }
        stopPopAnim();
        startValueAnim();
    }

    private void startValueAnim() {
        isAnimating = true;
        // The frame travels from -4dp to +5dp, 9dp in total, for 1500 ms each way, and reverses
        // forever.
        int offsetY = ScreenUtil.dip2px(4);
        int offsetY2 = ScreenUtil.dip2px(5);
        animation = new TranslateAnimation(0, 0, -offsetY, offsetY2);
        animation.setDuration(1500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        // The animation is applied to the frame itself, so the child image moves with it.
        startAnimation(animation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached while hidden stays still until it is re-attached or setAndStartPopAnim
        // is called.
        if (getVisibility() == View.VISIBLE) {
            startPopAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPopAnim();
    }


    /**
     * The view must already have layout params from its parent. For example, a 200x100 bitmap
     * gives a 100dp x 50dp frame, converted to pixels.
     */
    public void setAndStartPopAnim(Bitmap newBitmap) {
        int width = newBitmap.getWidth();
        int height = newBitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ScreenUtil.dip2px((float) (width / 2.0));
        layoutParams.height = ScreenUtil.dip2px((float) (height / 2.0));
        setLayoutParams(layoutParams);


        if (imageView == null) {
            imageView = new ImageView(getContext());
        } else {
            // The same ImageView is removed and added again, so the frame always has a single
            // image child.
            removeView(imageView);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, params);

        imageView.setImageBitmap(newBitmap);
        // If an animation is already running, it continues and is not restarted.
        startPopAnim();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding stops the animation; setting VISIBLE later does not restart it.
        if (visibility != VISIBLE) {
            stopPopAnim();
        }
    }

    public void stopPopAnim() {
        if (animation != null) {
            animation.cancel();
        }
        animation = null;
        isAnimating = false;
        // clearAnimation detaches the cancelled animation from the view so no leftover offset
        // remains.
        clearAnimation();
    }

    public ImageView getImageView() {
        return imageView;
    }


    public boolean isAnimating() {
        return isAnimating;
    }
}
