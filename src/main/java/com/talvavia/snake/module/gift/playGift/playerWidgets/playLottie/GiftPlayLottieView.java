/*
 * Plays a Lottie gift animation in three steps, the last two posted. runAnimation sizes the Lottie
 * view to the screen; a posted step loads the composition from data and applies a scale mode; a
 * second posted step attaches an end listener, sets the speed and plays once from progress 0.
 * Ending or cancelling the animation calls onStop, which hands off to the base class and hides the
 * view. Each play replaces the previous listener, and recycleAnim removes it and cancels, so a
 * reused view starts clean; missing data at the start or at the load step reports failure.
 */
package com.talvavia.snake.module.gift.playGift.playerWidgets.playLottie;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.LottiePlayData;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;

public class GiftPlayLottieView extends GiftPlayBaseView<LottiePlayData> {

    LottieBaseView lottieAnimationView;

    public GiftPlayLottieView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.send_gift_play_lottie, this);
        lottieAnimationView = (LottieBaseView) findViewById(R.id.lottie_animation_view);
    }

    /**
     * Listener of the current run; null when no run is attached.
     */
    Animator.AnimatorListener mListener;

    private void playAnimDirect() {
        // The old listener is removed before cancelling so its onAnimationCancel does not call
        // onStop for the run now starting.
        if (mListener != null) {
            lottieAnimationView.removeAnimatorListener(mListener);
            lottieAnimationView.cancelAnimation();
        }
        Log.e("occcc","playAnimDirect: "+ lottieAnimationView.toString());
        lottieAnimationView.setVisibility(View.VISIBLE);
        mListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.e("occcc","onAnimationEnd: "+ lottieAnimationView.toString());
                onStop();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                onStop();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
        lottieAnimationView.addAnimatorListener(mListener);
        // Plays once, so onAnimationEnd fires and ends the gift.
        lottieAnimationView.loop(false);
        setLottieSpeed();
        // Rewinds so a reused view does not resume from where an earlier run stopped.
        lottieAnimationView.setProgress(0.0f);
        lottieAnimationView.playAnimation();
    }

    /**
     * Intrinsic size of the composition's drawable, read in setLottieScaleType.
     */
    int LottieWidth;
    int LottieHeihgt;

    private void resetParentLayout() {
        // The view is first sized to the full screen; loading the composition is posted so it runs
        // after this layout change.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lottieAnimationView.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenHeight;
        lottieAnimationView.setLayoutParams(lp);
        post(new Runnable() {
            @Override
            public void run() {
                setLottieDataToView();
            }
        });
    }

    private void setLottieDataToView() {
        // data may have been cleared between runAnimation and this posted step.
        if (data == null) {
            onFailed();
            return;
        }
        int type = data.getLottieScaleType();
        lottieAnimationView.setComposition(data.lottieComposition);
        setLottieScaleType(type);
        // Playback is posted so the new size and scale take effect first.
        post(new Runnable() {
            @Override
            public void run() {
                playAnimDirect();
            }
        });
    }

    /**
     * lottie缩放类型
     *
     * @param type 0 默认 1适高 2 适宽 3 等比完整显示 4 等比铺满屏幕
     */
    private void setLottieScaleType(int type) {
        // Read after setComposition, so these are the composition's own dimensions.
        LottieWidth = lottieAnimationView.getDrawable().getIntrinsicWidth();
        LottieHeihgt = lottieAnimationView.getDrawable().getIntrinsicHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lottieAnimationView.getLayoutParams();
        // Unity-sourced plays fill the parent and skip the scaling below.
        if (data.playFromUnity) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            lottieAnimationView.setLayoutParams(lp);
            return;
        }
        lp.width = LottieWidth;
        lp.height = LottieHeihgt;
        lottieAnimationView.setLayoutParams(lp);
        // Type 0 or any unlisted value keeps scale 1. Example on a 1080x1920 screen with a 540x480
        // composition: type 1 gives 4.0, type 2 gives 2.0, type 3 takes the smaller 2.0 (whole
        // animation visible), and type 4 the larger 4.0 (screen filled).
        float scale = 1.0f;
        switch (type) {
            case 1:
                scale = screenHeight * 1f / LottieHeihgt;
                break;
            case 2:
                scale = screenWidth * 1f / LottieWidth;
                break;
            case 3:
                scale = Math.min(screenHeight * 1f / LottieHeihgt, screenWidth * 1f / LottieWidth);
                break;
            case 4:
                scale = Math.max(screenHeight * 1f / LottieHeihgt, screenWidth * 1f / LottieWidth);
                break;
        }
        lottieAnimationView.setScaleX(scale);
        lottieAnimationView.setScaleY(scale);
    }

    private void setLottieSpeed() {
        // Falls back to normal speed when data is absent.
        float speed = 1.0f;
        if (data != null) {
            speed = data.getLottieAnimSpeed();
        }
        lottieAnimationView.setSpeed(speed);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lottieAnimationView.setVisibility(INVISIBLE);
    }

    @Override
    public void recycleAnim() {
        super.recycleAnim();
        // Removing the listener before cancelling keeps onStop from firing for a recycled view;
        // nulling it lets the next playAnimDirect skip its removal step.
        if (mListener != null) {
            lottieAnimationView.removeAnimatorListener(mListener);
            lottieAnimationView.cancelAnimation();
            mListener = null;
        }
        lottieAnimationView.setVisibility(INVISIBLE);
    }

    @Override
    protected void runAnimation() {
        if (data == null) {
            onFailed();
        } else {
            resetParentLayout();
        }
    }
}
