/*
 * Entrance animations for dialog views: a spin-and-grow, a fade-and-grow, and a slide up from
 * below the screen. Each one gives the view a hardware layer while it runs and removes the layer
 * once the animation ends. When the app's package name equals the one name compared here, the
 * layer type is never touched. The two public layer helpers apply the same package check for
 * callers that manage layers themselves.
 */
package com.talvavia.snake.ui.dialog.base;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

/**
 * 动画公共类
 */

public class AnimatorUtils {

    /**
     * Read once when the class loads, so UtilConfig must already hold the application before this
     * class is first used.
     */
    public static final String PACKAGE_NAME = UtilConfig.getApplication().getPackageName();
    /**
     * 取消对动画 View 的硬件加速设置
     */
    public static void clearAnimLayerHardware(View v) {
        // Only the one compared package skips the change; every other package gets
        // LAYER_TYPE_NONE.
        if (!"com.talvavia.snake.baidu".equals(PACKAGE_NAME))
            v.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * 开启对动画 View 的硬件加速设置
     */
    public static void openAnimLayerHardware(View v) {
        if (!"com.talvavia.snake.baidu".equals(PACKAGE_NAME)) {
            v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }


    /**
     * 圆周旋转和缩放动画效果 from 0.2 to 1
     */
    public static void startRotateAndScaleAnimation(final View v) {

        // Turns from 310 to 360 degrees, a 50-degree swing around the view's centre, over 250 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(310, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(250);

        // Grows from a fifth of full size to full size around the centre, at the same time as the
        // rotation.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(250);

        final AnimationSet set = new AnimationSet(true);
        set.addAnimation(rotateAnimation);
        set.addAnimation(scaleAnimation);

        // The hardware layer is set only in the branch that also adds the listener that clears it,
        // so it is never turned on without a matching reset.
        if (!"com.talvavia.snake.baidu".equals(PACKAGE_NAME)) {
            v.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The reset is posted rather than done inside onAnimationEnd, so the layer
                    // changes after the animation callback returns; new Handler() uses the calling
                    // thread's looper, which is the thread running the animation.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            v.setLayerType(View.LAYER_TYPE_NONE,null);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        v.startAnimation(set);
    }

    /**
     * 缩放动画效果 from 0 to 1
     */
    public static void startScaleAnim(final View v) {
        // 淡入
        AlphaAnimation a = new AlphaAnimation(0, 1);
        a.setDuration(100);

        // 缩放效果
        ScaleAnimation s = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Grows from zero to full size around the centre, alongside the 100 ms fade.
        s.setDuration(100);

        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(a);
        animationSet.addAnimation(s);

        // 百度渠道禁用硬件加速
        if (!"com.talvavia.snake.baidu".equals(PACKAGE_NAME)) {
            v.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            v.setLayerType(View.LAYER_TYPE_NONE,null);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        v.startAnimation(animationSet);
    }


    /**
     * 从屏幕下方向上滑出
     */
    public static void startTranslateAnim(final View v) {
        // Starts a full screen height below its final position and slides up to it over 200 ms; on
        // a 1920px-tall screen the view moves up 1920px.
        TranslateAnimation animation = new TranslateAnimation(0.f, 0.f, ScreenUtil.getScreenHeight(), 0.f);
        animation.setDuration(200);
        // 百度渠道禁用硬件加速
        if (!"com.talvavia.snake.baidu".equals(PACKAGE_NAME)) {
            v.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            v.setLayerType(View.LAYER_TYPE_NONE,null);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        v.startAnimation(animation);
    }
}
