/*
 * Chooses, for each part of the show-increase dialog, between full Lottie playback and a cheaper
 * fallback, depending on AppSettingConfig.isLowPerformance. On low-performance devices the two
 * completion-driven animations hide their view and call the callback after 500 ms, so the chain in
 * ShowIncreaseView still moves on. The title and ribbon fall back to static views and have no
 * callback. The public title and ribbon methods read the setting and pass it to private overloads.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.module.reward.rewardLottie.GeneralAnimationUtil;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;

public class ShowLottieUtil {

     /**
      * On the fallback path the callback is always called, with a null Animator, so it must not be
      * null and must not rely on the Animator.
      */
     public static void playShowIncreaseAnim(LottieBaseView lottieBaseView, final AnimatoCompleteCallback callback) {
         if(AppSettingConfig.isLowPerformance()){
             lottieBaseView.setVisibility(View.GONE);

             // 延时一点, 状态会一致
             lottieBaseView.postDelayed(()->{
                 callback.onComplete(null);
             }, 500);

         }else {
             GeneralAnimationUtil.playRewardOnShot(lottieBaseView, ShowLottieConstants.ShowIncreaseJson, ShowLottieConstants.ShowIncreaseImage, callback);
         }
    }

    /**
     * Same pattern as playShowIncreaseAnim, using the level-up assets.
     */
    public static void playShowLevelIncreaseAnim(LottieBaseView lottieBaseView, AnimatoCompleteCallback callback) {
        if(AppSettingConfig.isLowPerformance()){
            lottieBaseView.setVisibility(View.GONE);

            // 延时一点, 状态会一致
            lottieBaseView.postDelayed(()->{
                callback.onComplete(null);
            }, 500);

        }else {
            GeneralAnimationUtil.playRewardOnShot(lottieBaseView, ShowLottieConstants.ShowIncreaseLevelJson, ShowLottieConstants.ShowIncreaseLevelImage, callback);
        }
    }

    public static void playFontAnimation(LottieBaseView lottieBaseView, ImageView imgView, boolean isLevelIncrease) {
        playFontAnimation(lottieBaseView, imgView, isLevelIncrease, AppSettingConfig.isLowPerformance());
    }

    public static void playRewardContentBg(LottieBaseView lottieBaseView, View imgView) {
        playRewardContentBg(lottieBaseView, imgView, AppSettingConfig.isLowPerformance());
    }

    /**
     * The fallback shows one of two static title drawables, chosen by isLevelIncrease; the full
     * path plays the matching title animation without a completion callback.
     */
    private static void playFontAnimation(LottieBaseView lottieBaseView, ImageView imgView, boolean isLevelIncrease, boolean isLowPerformance) {
        if(isLowPerformance){
            imgView.setVisibility(View.VISIBLE);
            if(isLevelIncrease){
                imgView.setImageResource(R.drawable.show_level_increase_title);
            }else {
                imgView.setImageResource(R.drawable.show_increase_title);
            }
        }else {
            if(isLevelIncrease){
                GeneralAnimationUtil.playRewardOnShot(lottieBaseView, ShowLottieConstants.ShowIncreaseLevelTitleJson, ShowLottieConstants.ShowIncreaseLevelTitleImage, null);
            }else {
                GeneralAnimationUtil.playRewardOnShot(lottieBaseView, ShowLottieConstants.ShowIncreaseTitleJson, ShowLottieConstants.ShowIncreaseTitleImage, null);
            }
        }
    }

    /**
     * The fallback only reveals the static image; nothing is played.
     */
    private static void playRewardContentBg(LottieBaseView lottieBaseView, View imgView, boolean isLowPerformance) {
        if(isLowPerformance){
            imgView.setVisibility(View.VISIBLE);
        }else {
            GeneralAnimationUtil.playRewardOnShot(lottieBaseView, ShowLottieConstants.ShowDialogBgJson, ShowLottieConstants.ShowDialogBgImage, null);
        }
    }
}
