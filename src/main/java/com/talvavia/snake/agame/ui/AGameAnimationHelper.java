/*
 * Static helpers for game-screen animation. getLocation turns a view into the screen coordinates
 * of its centre, and playAlphaAnimation fades a view in from 10% to full opacity, then notifies an
 * optional ICallback.
 */
package com.talvavia.snake.agame.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 *  游戏界面用到的动画工具
 */
public class AGameAnimationHelper {
    /**
     * 获取view中心点在 屏幕的位置
     * @param v
     * @return [x, y]
     */
    public static int[] getLocation(View v) {
        int[] position = new int[2];
        // getLocationOnScreen gives the top-left corner, and adding half the width and height
        // moves it to the centre; for example, a 200x100 view at (40, 300) yields (140, 350).
        v.getLocationOnScreen(position);
        position[0] = position[0] + v.getWidth() / 2;
        position[1] = position[1] + v.getHeight() / 2;
        return position;
    }

    //渐变增强播放
    public static void playAlphaAnimation(final View view, int animTime, final ICallback callback) {
        // A null view returns without starting anything, so the callback is not called in that
        // case.
        if (view == null) {
            return;
        }
        // animTime is the fade length in milliseconds.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1.0f).setDuration(animTime);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The callback may be null; only the end of the fade is reported.
                if (callback != null) {
                    callback.onAlphaAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        alpha.start();
    }

    public interface ICallback {
        void onAlphaAnimationEnd();
    }
}
