/*
 * Makes a frame layout bob up and down on its own: startBoxAnim runs an endlessly reversing
 * vertical translation and stopBoxAnim cancels and clears it, with the isAniming flag keeping the
 * two in step so repeated starts are ignored.
 */
package com.talvavia.snake.module.homev2.popview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class PopBaseView extends FrameLayout {
    private boolean isAniming = false;
    private TranslateAnimation animation;

    public PopBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void startValueAnim() {
        isAniming = true;
        // Moves from 4dp above to 5dp below the resting spot, a 9dp swing; with 1500 ms and
        // REVERSE each full down-and-up cycle takes 3000 ms.
        animation =
                new TranslateAnimation(
                        0,
                        0,
                        -ScreenUtil.dip2px(4),
                        ScreenUtil.dip2px(5));
        animation.setDuration(1500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }


    public void startBoxAnim() {
        if (isAniming) {
            return;
        }
        stopBoxAnim();
        startValueAnim();
    }


    public void stopBoxAnim() {
        if (animation != null) {
            animation.cancel();
        }
        animation = null;
        isAniming = false;
        this.clearAnimation();
    }

}
