/*
 * Plays a one-shot SVGA of a floater moving in a straight line between two points over 500 ms,
 * rotated to match the path, and hides itself when the SVGA finishes. The caller's action runs 430
 * ms after the start, slightly before the move ends.
 */
package com.talvavia.snake.module.game.ui.game;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talvavia.snake.app.config.game.OffFloaterConfig;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

import org.jetbrains.annotations.Nullable;

public class FloaterFlyView extends SVGABaseView {
    private static final String SVGA_PATH = "svga/single_over/floater/floater_fly.svga";

    private ObjectAnimator animator;

    public FloaterFlyView(@Nullable Context context) {
        super(context);
        initView();
    }

    public FloaterFlyView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setLoops(1);
    }

    public void startFly(int startX, int startY, int endX, int endY, Action<FloaterFlyView> action) {
        String url = OffFloaterConfig.getFloaterSVGAUrl();
        // A configured URL takes precedence; when it is empty the bundled asset is used.
        if(TextUtils.isEmpty(url)) {
            loadFromAsset(SVGA_PATH);
        } else {
            loadFromUrl(url);
        }
        setVisibility(VISIBLE);

        int diffX =  Math.abs(endX - startX);
        int diffY = Math.abs(endY - startY);
        // Float division, so a vertical path with diffX 0 gives infinity, an atan of 90 degrees
        // and rotation 0. For example, diffX 100 and diffY 100 give 45 degrees and rotation 45.
        // Because both differences are absolute, the direction along each axis does not affect the
        // angle.
        double tan = diffY * 1.0f / diffX;
        int degree = (int) Math.toDegrees(Math.atan(tan));
        int rotate = 90 - degree;
        setRotation(rotate);

        PropertyValuesHolder xSet = PropertyValuesHolder.ofFloat("X", (float) startX, (float) endX);
        PropertyValuesHolder ySet = PropertyValuesHolder.ofFloat("Y", (float) startY, (float) endY);
        // The animator is reused across flies, with fresh start and end values each time.
        if(animator == null) {
            animator = ObjectAnimator.ofPropertyValuesHolder(this, xSet, ySet);
            animator.setDuration(500);
        } else {
            animator.setValues(xSet, ySet);
        }

        animator.start();
        setCallback(new Callback() {
            @Override
            public void onFinished() {
                super.onFinished();
                FloaterFlyView.this.setVisibility(GONE);
            }
        });

        MainHandlerUtil.postDelay(() -> {
            if(action != null) {
                action.onAction(FloaterFlyView.this);
            }
        }, 430);


    }
}
