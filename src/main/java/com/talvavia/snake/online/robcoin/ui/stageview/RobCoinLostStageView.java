/*
 * Shows the losing result: the view starts fully transparent and displays net income without a
 * plus sign. Its effects animator fades the view in and brings up the shared snake as the fade
 * starts. When the fade ends it plays two Lottie animations and reports completion 560 ms later.
 */
package com.talvavia.snake.online.robcoin.ui.stageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;

/**
 * 惜败画面
 */
public class RobCoinLostStageView extends RobCoinStageView {
    private TextView tvIncomeCoin;
    private LottieBaseView lottieCoin;
    private LottieBaseView lottieWind;

    public RobCoinLostStageView(@NonNull Context context) {
        super(context);
        // This runs after the base constructor has already inflated the layout through init. It
        // starts the view invisible so the fade built below rises from nothing.
        this.setAlpha(0f);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_perfer_lost_stage_layout, this, true);
        tvIncomeCoin = (TextView) this.findViewById(R.id.tv_income_coin);
        lottieCoin = (LottieBaseView) this.findViewById(R.id.lottie_coin);
        lottieWind = (LottieBaseView) this.findViewById(R.id.lottie_wind);
    }

    @Override
    public void updateIncomeCoin(String incomeCoin) {
        // Unlike the win stage, no plus sign is added, so the text is shown exactly as passed in.
        tvIncomeCoin.setText("净收益：" + incomeCoin);
    }

    @Override
    public Animator buildStageEffectsAnimator() {
        ObjectAnimator alphaAnima = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        alphaAnima.setDuration(800);
        alphaAnima.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                showDynamicSnake();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners are dropped first, so if this animator is started again, the snake,
                // the Lottie playback and the completion callback are not repeated.
                alphaAnima.removeAllListeners();
                lottieCoin.playAnimation();
                lottieWind.playAnimation();
                // Completion is tied to this fixed 560 ms delay, not to the Lottie animations
                // finishing. The listener is read only when the delay expires, so it may have been
                // replaced or cleared by then.
                MainHandlerUtil.postDelay(() -> {
                    if (onStageEffectPlayListener != null)
                        onStageEffectPlayListener.onPlayStageEffectsComplete();
                }, 560);
            }
        });

        return alphaAnima;
    }

}
