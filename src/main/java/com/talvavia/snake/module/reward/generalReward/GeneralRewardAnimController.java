/*
 * Plays the opening animation of a GeneralRewardView, reaching into its public child views, in one
 * of two modes. The all-reward path plays the mask, light, caption and content background, reveals
 * the recycler view after 200 ms with a 200 ms fade-in, and calls back 1000 ms after that, about
 * 1.2 s from the start. The step-by-step path plays the caption, content background and a sound,
 * then adds the background light 600 ms later and calls back at that moment. The callback may be
 * null in both paths.
 */
package com.talvavia.snake.module.reward.generalReward;

import android.view.View;

import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.reward.rewardLottie.GeneralAnimationUtil;
import com.talvavia.snake.module.reward.rewardLottie.RewardLottieUtil;

public class GeneralRewardAnimController {


    private GeneralRewardView generalRewardView;

    public GeneralRewardAnimController(GeneralRewardView generalRewardView) {
        this.generalRewardView = generalRewardView;
    }


    public void startDialogShowAllReward(AnimatoCompleteCallback callback) {
        //生成背景光效
        generalRewardView.generalRewardMask.setSpeed(0.6f);
        // The mask and light background are played together as the dialog's backdrop.
        RewardLottieUtil.playDialogBangMask(generalRewardView.generalRewardMask, generalRewardView.generalRewardLightBackground);
        //播放 获得了 字样
        RewardLottieUtil.playFontAnimation(generalRewardView.generalRewardFont, false);
        RewardLottieUtil.playFontLightAnimation(generalRewardView.generalRewardFontLight, false);
        RewardLottieUtil.playRewardContentBg(generalRewardView.generalRewardContentBackground);
        // Delays are posted on the reward view itself, so the item list appears only after the
        // header effects have begun.
        generalRewardView.postDelayed(new Runnable() {
            @Override
            public void run() {
                generalRewardView.recyclerView.setVisibility(View.VISIBLE);
                GeneralAnimationUtil.playAlphaShowAnim(generalRewardView.recyclerView, 200);
                // The 1000 ms delay starts after the list is shown, giving the list fade-in time
                // to finish before the callback runs.
                generalRewardView.postDelayed(() -> {
                    if (callback != null) {
                        callback.onComplete(null);
                    }
                }, 1000);
            }
        }, 200);

    }

    public void startDialogShowStepByStep(AnimatoCompleteCallback callback) {
        //播放 获得了 字样
        RewardLottieUtil.playFontAnimation(generalRewardView.generalRewardFont, false);
        RewardLottieUtil.playFontLightAnimation(generalRewardView.generalRewardFontLight, false, false);
        RewardLottieUtil.playRewardContentBg(generalRewardView.generalRewardContentBackground);
        // 播放单次的音乐
        VoiceUtil.getConstanceVoice().play(124);

        //延迟出现背景光效
        MainHandlerUtil.postDelay(() -> {
            //生成背景光效
            RewardLottieUtil.playBackgroundLight(generalRewardView.generalRewardLightBackground);
            // The callback runs together with the background light, 600 ms after the start.
            if (callback != null) {
                callback.onComplete(null);
            }
        }, 600);
    }

}
