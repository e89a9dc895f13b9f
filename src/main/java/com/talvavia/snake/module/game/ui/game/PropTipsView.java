/*
 * Shows a short banner with a prop icon and text, played as a chain: a 120 ms fade, stretch and
 * slide-in, then a 130 ms settle while the mask fades out, then a 2 s wait before hiding.
 * setContent is the only entry point, and each call restarts the chain from the start. The two
 * AnimatorSets are built once and reused, and each run adds a one-shot listener that starts the
 * next stage.
 */
package com.talvavia.snake.module.game.ui.game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.cmpgame.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.widget.animator.AnimatorCompleteCallback;

public class PropTipsView extends FrameLayout {

    private FrameLayout attrScaleLay;
    private ImageView attrPropBgIv;
    private ImageView attrPropMaskIv;
    private TextView attrPropDescTv;
    private ImageView attrPropIconIv;
    private AnimatorSet animator1;
    private AnimatorSet animator2;
    /**
     * Posted 2 s after the animation finishes and removed by cancelAnim, so a new tip is not
     * hidden by an earlier one's timer.
     */
    private Runnable goneTask = () -> setVisibility(GONE);

    public PropTipsView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PropTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Listeners are removed before cancel, so no completion callback of a cancelled set can start
     * the next stage.
     */
    private void cancelAnim() {
        if (animator1 != null) {
            animator1.removeAllListeners();
            animator1.cancel();
        }
        if (animator2 != null) {
            animator2.removeAllListeners();
            animator2.cancel();
        }
        MainHandlerUtil.remove(goneTask);
    }

    private void initView() {
        inflate(getContext(), R.layout.game_prop_tips_view, this);

        attrScaleLay = findViewById(R.id.attr_scale_lay);
        attrPropBgIv = findViewById(R.id.attr_prop_bg_iv);
        attrPropMaskIv = findViewById(R.id.attr_prop_mask_iv);
        attrPropDescTv = findViewById(R.id.attr_prop_desc_tv);
        attrPropIconIv = findViewById(R.id.attr_prop_icon_iv);
    }

    /**
     * Cancelling first drops any run in progress and its pending hide before the banner restarts
     * from alpha 0.
     */
    private void startAnim() {
        setVisibility(VISIBLE);
        cancelAnim();
        if (animator1 == null) {
            animator1 = new AnimatorSet();
            animator1.setDuration(120);

            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(attrScaleLay, "scaleX", 0f, 1.02f);
            ObjectAnimator transX = ObjectAnimator.ofFloat(attrScaleLay, "translationX", -320f, 20f);
            ObjectAnimator iconTransX = ObjectAnimator.ofFloat(attrPropIconIv, "translationX", -30f, 0f);
            animator1.playTogether(alphaAnim, scaleAnim, transX, iconTransX);
        }
        // The listener removes itself when it fires, so reusing the set does not stack callbacks.
        animator1.addListener(new AnimatorCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                animator1.removeAllListeners();
                startAnimStep2();
            }
        });
        animator1.start();
    }

    private void startAnimStep2() {
        if (animator2 == null) {
            animator2 = new AnimatorSet();
            // Every animator has explicit start values, so a reused set replays from the same
            // frame even after a cancelled run.
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(attrPropMaskIv, "alpha", 1f, 0f);
            ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(attrScaleLay, "scaleX", 1.02f, 1f);
            ObjectAnimator transX = ObjectAnimator.ofFloat(attrScaleLay, "translationX", 20f, 0f);
            animator2.setDuration(130);
            animator2.playTogether(alphaAnim, scaleAnim, transX);
        }
        animator2.addListener(new AnimatorCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                animator2.removeAllListeners();
                startAnimStep3();
            }
        });
        animator2.start();
    }

    private void startAnimStep3() {
        MainHandlerUtil.postDelay(goneTask, 2000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animations and the pending hide once the view leaves the window.
        cancelAnim();
    }

    public void setContent(String msg, String iconUrl) {
        attrPropDescTv.setText(msg);
        ImageLoaderUtil.loadNormalImage(iconUrl, attrPropIconIv);
        startAnim();
    }
}
