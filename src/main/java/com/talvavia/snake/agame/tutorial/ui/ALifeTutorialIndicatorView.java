/*
 * Draws a pulsing tap hint at a given point: startAtPosition adds a halo image, a ripple view and
 * a hand image as children, then runs their four animations together in one looping AnimatorSet.
 * stop cancels that set and removes every child, so the next start builds the views again from
 * scratch.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class ALifeTutorialIndicatorView extends FrameLayout  {

    /**
     * Length of one cycle in milliseconds; the AnimatorSet applies it to all four child animators,
     * including the halo scale animator, which sets no duration of its own.
     */
    private final static int DURATION = 850;

    private ImageView ivHand;
    private ImageView ivHalo;
    private ALifeTutorialPointRippleView rippleView;

    private AnimatorSet animatorSet;

    public ALifeTutorialIndicatorView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ALifeTutorialIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ALifeTutorialIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ALifeTutorialIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {

    }

    public void startAtPosition(int posX, int posY) {
        ivHalo = new ImageView(getContext());
        ivHalo.setImageResource(R.drawable.robcoin_guide_halo);
        int guideHaloWidth = ScreenUtil.dip2px(50);
        LayoutParams haloLayoutParam = new LayoutParams(guideHaloWidth, guideHaloWidth);
        // The margins are offset by half the size so the halo is centered on the point; for
        // example, with 50 dp equal to 150 px and posX 300, leftMargin is 300 - 75 = 225.
        int haloMargin = guideHaloWidth / 2;
        haloLayoutParam.leftMargin = posX - haloMargin;
        haloLayoutParam.topMargin = posY - haloMargin;
        addView(ivHalo, haloLayoutParam);

        rippleView = new ALifeTutorialPointRippleView(getContext());
        // The ripple occupies the same square as the halo, since it copies the halo's size and
        // margins.
        LayoutParams rippleLayoutParam = new LayoutParams(guideHaloWidth, guideHaloWidth);
        rippleLayoutParam.leftMargin = haloLayoutParam.leftMargin;
        rippleLayoutParam.topMargin = haloLayoutParam.topMargin;
        addView(rippleView, rippleLayoutParam);

        ivHand = new ImageView(getContext());
        ivHand.setImageResource(R.drawable.robcoin_guide_hand);
        LayoutParams handLayoutParams = new LayoutParams(ScreenUtil.dip2px(57), ScreenUtil.dip2px(67));
        // The hand's top-left corner sits 3 dp to the right of and 24 dp below the halo's top-left
        // corner.
        handLayoutParams.leftMargin = haloLayoutParam.leftMargin + ScreenUtil.dip2px(3);
        handLayoutParams.topMargin = haloLayoutParam.topMargin + ScreenUtil.dip2px(24);

        addView(ivHand, handLayoutParams);
        float moveDis = ScreenUtil.dip2px(6);
        // 手：偏移
        float startY = ivHand.getTranslationY();
        // The translation goes up by 6 dp and back to its start, so each cycle ends where it began
        // and the loop shows no jump.
        float endY = ivHand.getTranslationY() - moveDis;
        ObjectAnimator handAnimator = ObjectAnimator.ofFloat(ivHand,
                "translationY",startY,endY, startY);
        handAnimator.setDuration(DURATION);
        handAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // 点：发光 + 涟漪 ,涟漪半径起始：5DP 终点：15DP 时长：850ms
        // 发光
        ValueAnimator haloAnimator = ValueAnimator.ofFloat(0.9f, 1f, 0.9f);
        // The scale runs 0.9 to 1 and back each cycle and is applied to X and Y alike, so the halo
        // keeps its proportions.
        haloAnimator.setRepeatCount(ValueAnimator.INFINITE);
        haloAnimator.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            ivHalo.setScaleX(scale);
            ivHalo.setScaleY(scale);
        });

        // 光晕透明度
        ObjectAnimator haloOAnimatior = ObjectAnimator.ofFloat(ivHalo, "alpha", 1f, 0.6f, 1f);
        haloOAnimatior.setRepeatCount(ValueAnimator.INFINITE);

        // 涟漪
        ValueAnimator rippleAnimator = ValueAnimator.ofFloat(ScreenUtil.dip2px(5), ScreenUtil.dip2px(15));
        rippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnimator.setDuration(DURATION);
        // The radius values are already in pixels from dip2px and are passed to the ripple view on
        // each frame.
        rippleAnimator.addUpdateListener(animation -> {
            float alpha = animation.getAnimatedFraction() - 0.36f / 1;
            float radius = (float) animation.getAnimatedValue();
            rippleView.updateRipple(radius, alpha);
        });

        // Cancels any running set before a new one replaces it, so the old animators stop
        // updating.
        if (null != animatorSet) {
            animatorSet.cancel();
            animatorSet = null;
        }

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION);
        animatorSet.playTogether(handAnimator, haloAnimator, haloOAnimatior, rippleAnimator);
        animatorSet.start();
    }

    public void stop(){
        if (null != animatorSet) {
            // Cancelling first stops the update callbacks before the views they touch are removed.
            animatorSet.cancel();
            animatorSet = null;
        }
        removeAllViews();
    }
}
