/*
 * Plays two in-game overlays: a stage-change Lottie animation, and a short banner tip that
 * stretches open, chosen from four drawables. Each show method takes a finish Runnable. It runs
 * when the animation ends, or at once for an invalid tip type. reset hides both overlays and
 * removes their listeners, so no earlier finish runs after it.
 */
package com.talvavia.snake.agame.game.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;

public class AGameStageView extends FrameLayout {

    private static final String stage_anim_folder = "lottie/agame_stage/images";
    private static final String stage_anim_file_name = "lottie/agame_stage/data.json";

    /**
     * Tip types are 1-based indexes into tips_res; showStageTips rejects anything outside 1..4.
     */
    public static final int Tips_Electricity_Snake = 1;
    public static final int Tips_Attacker_Snake = 2;
    public static final int Tips_Missile_Snake = 3;
    public static final int Tips_Invincible_Prop = 4;


    private LottieBaseView lottieAnimationView;
    private FrameLayout stageChangeLay;
    private LargeMemoryImageView agameTipsBg;
    private AnimatorSet tipsAnimator;

    /**
     * The order must match the Tips_ constants, because a tip type reads entry tipsType - 1.
     */
    private static final int[] tips_res = {
            R.drawable.agame_stage_tips_electricity_snake,
            R.drawable.agame_stage_tips_attacker_snake,
            R.drawable.agame_stage_tips_missile_snake,
            R.drawable.agame_stage_tips_invincible_prop

    };

    public AGameStageView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AGameStageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Timeline of 4.5 s. From 0 to 250 ms the width grows from 0; from 250 to 500 ms the height
     * opens from a 5% strip; the banner holds until 4000 ms; then the height closes by 4250 ms and
     * the width shrinks to 0 by 4500 ms.
     */
    private void initAnimator() {
        tipsAnimator = new AnimatorSet();

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(agameTipsBg, "scaleX", 0f, 1f);
        objectAnimator1.setDuration(250);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(agameTipsBg, "scaleY", 0.05f, 1f);
        objectAnimator2.setDuration(250);
        objectAnimator2.setStartDelay(250);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(agameTipsBg, "scaleY", 1f, 0.05f);
        objectAnimator3.setDuration(250);
        objectAnimator3.setStartDelay(4000);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(agameTipsBg, "scaleX", 1f, 0f);
        objectAnimator4.setDuration(250);
        objectAnimator4.setStartDelay(4250);


        tipsAnimator.playTogether(objectAnimator1, objectAnimator2, objectAnimator3, objectAnimator4);
    }

    private void initView() {
        inflate(getContext(), R.layout.agame_game_stage_view, this);
        stageChangeLay = (FrameLayout) this.findViewById(R.id.stage_change_lay);
        lottieAnimationView = (LottieBaseView) this.findViewById(R.id.stage_lottie_anim);
        agameTipsBg = (LargeMemoryImageView) this.findViewById(R.id.agame_tips_bg);

        lottieAnimationView.setImageAssetsFolder(stage_anim_folder);
        lottieAnimationView.setAnimation(stage_anim_file_name);

        initAnimator();
    }

    public void reset() {
        agameTipsBg.setVisibility(GONE);
        stageChangeLay.setVisibility(GONE);
        // Listeners are removed before cancelling, so a cancel cannot run the finish callback of
        // an earlier show.
        tipsAnimator.removeAllListeners();
        lottieAnimationView.removeAllAnimatorListeners();
        if (tipsAnimator.isRunning()) {
            tipsAnimator.cancel();
        }
    }

    public void showStageChange(Runnable finish) {
        stageChangeLay.setVisibility(VISIBLE);
        // Removes all listeners on completion, so the next showStageChange starts with none left
        // over.
        lottieAnimationView.addAnimatorListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                stageChangeLay.setVisibility(GONE);
                lottieAnimationView.removeAllAnimatorListeners();
                if (finish != null) {
                    finish.run();
                }
            }


        });
        lottieAnimationView.playAnimation();
    }

    public void showStageTips(int tipsType, Runnable finish) {
        // An out-of-range type skips the banner and runs finish immediately, so the caller's
        // sequence continues.
        if (tipsType < Tips_Electricity_Snake || tipsType > Tips_Invincible_Prop) {
            if (finish != null) {
                finish.run();
            }
            return;
        }

        agameTipsBg.setVisibility(VISIBLE);
        // Type 3, for example, selects the missile drawable at index 2.
        agameTipsBg.setImageResource(tips_res[tipsType - 1]);
        // Clears the previous show's finish, so a restarted banner does not run it.
        tipsAnimator.removeAllListeners();
        if (tipsAnimator.isRunning()) {
            tipsAnimator.cancel();
        }
        // Starts the banner as a thin strip, which it stays for the first 250 ms until the delayed
        // height animator runs.
        agameTipsBg.setScaleY(0.05f);
        tipsAnimator.start();
        tipsAnimator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                agameTipsBg.setVisibility(GONE);
                tipsAnimator.removeAllListeners();
                if (finish != null) {
                    finish.run();
                }
            }
        });
    }

}
