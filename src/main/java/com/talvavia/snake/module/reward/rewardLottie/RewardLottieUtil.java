/*
 * Plays the reward dialog's decorative effects: Lottie and SVGA clips loaded from asset paths
 * through GeneralAnimationUtil, plus a scale pop for reward items. Most methods first check
 * AppSettingConfig.isLowPerformance(). When it is set, they hide the animated view or show a
 * static fallback instead of loading a clip. Several methods chain effects through
 * AnimatoCompleteCallback, so a looping effect starts or becomes visible only once a one-shot clip
 * finishes. Overloads that take an isLowPerformance flag let callers override the global setting,
 * and the shorter overloads read it.
 */
package com.talvavia.snake.module.reward.rewardLottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.module.reward.base.RewardItemWholeView;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

public class RewardLottieUtil {
    /**
     * Loops the edge light spots. In low-performance mode it does nothing and leaves the view's
     * visibility as the caller set it.
     */
    public static void playBackgroundLight(LottieBaseView repeatAnimationView) {
        // 背景边缘光斑
        if (!AppSettingConfig.isLowPerformance()) {
            GeneralAnimationUtil.playRewardRepeat(
                    repeatAnimationView,
                    "lottie/general_reward/background_light/data.json",
                    "lottie/general_reward/background_light/images"
            );
        }

    }

    public static void playFontLightAnimation(LottieBaseView animatoView, boolean isAllPurple) {
        playFontLightAnimation(animatoView, isAllPurple, AppSettingConfig.isLowPerformance());
    }

    /**
     * With isLowPerformance the glow view is set GONE, not just left blank. Otherwise isAllPurple
     * picks the purple or the gold looping glow behind the title text.
     */
    public static void playFontLightAnimation(LottieBaseView animatoView, boolean isAllPurple, boolean isLowPerformance) {
        if (isLowPerformance) {
            animatoView.setVisibility(View.GONE);
            return;
        }

        // 字背景光效
        if (isAllPurple) {
            // 紫色光效
            GeneralAnimationUtil.playRewardRepeat(
                    animatoView,
                    "lottie/general_reward/font_light_purple/zi.json",
                    "lottie/general_reward/font_light_purple/images"
            );
        } else {
            //金色背景光效
            GeneralAnimationUtil.playRewardRepeat(
                    animatoView,
                    "lottie/general_reward/font_light_yellow/zi.json",
                    "lottie/general_reward/font_light_yellow/images"
            );
        }
    }

    /**
     * In normal mode the one-shot bang plays first, and its completion callback starts the looping
     * light on the second view, so the light begins only after the bang has finished. Low
     * performance hides both views.
     */
    public static void playDialogBangMask(final LottieBaseView bang, final LottieBaseView light) {
        // 遮罩层闪光
        if (AppSettingConfig.isLowPerformance()) {
            bang.setVisibility(View.GONE);
            light.setVisibility(View.GONE);
        } else {
            GeneralAnimationUtil.playRewardOnShot(
                    bang, "lottie/general_reward/dialog_mask_bang/js001.json",
                    "lottie/general_reward/dialog_mask_bang/images",
                    new AnimatoCompleteCallback() {
                        @Override
                        public void onComplete(Animator animation) {
                            // 闪完播闪光背景
                            playBackgroundLight(light);
                        }
                    }
            );
        }
    }

    /**
     * 恭喜 / 超级幸运 文字SVGA
     */
    public static void playFontAnimation(SVGABaseView animatoView, boolean isSuperLucky) {
        // Plays the title SVGA whatever the low-performance setting, with no completion callback.
        // isSuperLucky picks the super-lucky clip or the congratulations clip.
        if (isSuperLucky) {
            GeneralAnimationUtil.playSvga(animatoView, "svga/general_reward/cjxy.svga", null);
        } else {
            GeneralAnimationUtil.playSvga(animatoView, "svga/general_reward/gxhd.svga", null);
        }
    }

    /**
     * 恭喜 / 超级幸运 文字动画
     */
    public static void playFontAnimation(LottieBaseView animatoView, ImageView ivFont, boolean isSuperLucky) {
        playFontAnimation(animatoView, ivFont, isSuperLucky, AppSettingConfig.isLowPerformance());
    }

    /**
     * Low performance shows the static title drawable in ivFont and returns without touching the
     * Lottie view. Otherwise the one-shot title clip plays and ivFont is left as it is.
     */
    public static void playFontAnimation(LottieBaseView animatoView, ImageView ivFont, boolean isSuperLucky, boolean isLowPerformance) {
        if (isLowPerformance) {
            ivFont.setVisibility(View.VISIBLE);
            if (isSuperLucky) {
                ivFont.setImageResource(R.drawable.reward_font_lucky);
            } else {
                ivFont.setImageResource(R.drawable.reward_font_congra);
            }
            return;
        }

        // 超级幸运字样
        if (isSuperLucky) {
            GeneralAnimationUtil.playRewardOnShot(
                    animatoView, "lottie/general_reward/font_super_lucky/ncxyzi.json",
                    "lottie/general_reward/font_super_lucky/images",
                    null
            );
        } else {
            // 恭喜字样
            GeneralAnimationUtil.playRewardOnShot(
                    animatoView,
                    "lottie/general_reward/font_congra/js01.json",
                    "lottie/general_reward/font_congra/images",
                    null
            );
        }
    }

    /**
     * 奖励内容背景
     */
    public static void playRewardContentBg(LottieBaseView animatoView, View normalBg) {
        playRewardContentBg(animatoView, normalBg, AppSettingConfig.isLowPerformance());
    }

    /**
     * normalBg may be null, and then low-performance mode shows nothing. In normal mode normalBg
     * is not used at all and the Lottie base clip plays once.
     */
    public static void playRewardContentBg(LottieBaseView animatoView, View normalBg, boolean isLowPerformance) {
        if (isLowPerformance) {
            if (normalBg != null) normalBg.setVisibility(View.VISIBLE);
            return;
        }

        // Lottie底图
        GeneralAnimationUtil.playRewardOnShot(
                animatoView,
                "lottie/general_reward/dialog_normal_content/js002.json",
                "lottie/general_reward/dialog_normal_content/images",
                null
        );
    }

    /**
     * Pops a reward item into view and reports completion through callback, which may be null. A
     * sound plays in both modes. Low performance keeps the item invisible for 150 ms, then shows
     * it and calls onComplete with a null Animator, so callbacks must not rely on that argument.
     * Otherwise the item scales from 2x down to 1x over 250 ms with an overshoot, and callback is
     * attached as the animator's listener so it fires when the animator ends.
     */
    public static void playItemShowAnimationForStepByStep(final RewardItemWholeView whole, AnimatoCompleteCallback callback) {
        VoiceUtil.getConstanceVoice().play(125);

        if (AppSettingConfig.isLowPerformance()) {
            whole.setVisibility(View.INVISIBLE);
            MainHandlerUtil.postDelay(() -> {
                whole.setVisibility(View.VISIBLE);
                if (callback != null)
                    callback.onComplete(null);
            }, 150);
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(2, 1);
            animator.setDuration(250);                    // 设置动画运行的时长
            animator.setInterpolator(new OvershootInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = Float.parseFloat(animation.getAnimatedValue().toString());
                    // The pivot is set each frame from the current size so scaling stays centred.
                    // The int division rounds down for odd sizes; for example, width 101 gives
                    // pivot 50.
                    whole.setPivotX(whole.getWidth() / 2);
                    whole.setPivotY(whole.getHeight() / 2);
                    whole.setScaleX(value);
                    whole.setScaleY(value);
                }
            });
            if (callback != null) {
                animator.addListener(callback);
            }
            animator.start();                            // 启动动画
        }
    }

    /**
     * 物品展示背景顶上装饰SVGA
     */
    public static void playRewardContentBg(SVGABaseView animatoView) {
        // Plays the decoration SVGA over the item background whatever the low-performance setting,
        // with no completion callback.
        GeneralAnimationUtil.playSvga(
                animatoView,
                "svga/general_reward/hd_bg.svga",
                null
        );
    }

    /**
     * 贵重物品弹窗背景
     */
    public static void playRewardWholeStageBg(final LottieBaseView background,
                                              final LottieBaseView repeat,
                                              final View plainStageImage) {
        // Low performance shows only the static stage image, and both Lottie views keep whatever
        // visibility they already had.
        if (AppSettingConfig.isLowPerformance()) {
            plainStageImage.setVisibility(View.VISIBLE);
            return;
        }

        //闪光背景repeat动效
        repeat.setVisibility(View.VISIBLE);
        // The loop starts at zero alpha, so it is already running unseen while the one-shot clip
        // plays. The completion callback then hides the one-shot and raises the loop to full
        // alpha, which hands over without restarting the loop.
        repeat.setAlpha(0f);
        GeneralAnimationUtil.playRewardRepeat(
                repeat,
                "lottie/general_reward/reward_valuable_show_dialog/wt02.json",
                "lottie/general_reward/reward_valuable_show_dialog/images"
        );

        // 背景完整光效背景
        GeneralAnimationUtil.playRewardOnShot(
                background,
                "lottie/general_reward/reward_valuable_show_dialog/wt01.json",
                "lottie/general_reward/reward_valuable_show_dialog/images",
                new AnimatoCompleteCallback() {
                    @Override
                    public void onComplete(Animator animation) {
                        background.setVisibility(View.GONE);
                        repeat.setAlpha(1f);
                    }
                }
        );

    }

    /**
     * 贵重物品闪光背景，延时后回调
     */
    public static void playValuableItemBg(final LottieBaseView launchAnim,
                                          final LottieBaseView repeatAnim,
                                          AnimatoCompleteCallback callback) {
        // The callback fires after a fixed delay, 200 ms in low-performance mode or 350 ms
        // otherwise. It does not wait for the launch clip to end, so callers continue while the
        // flash may still be playing.
        long delayTime;
        if (AppSettingConfig.isLowPerformance()) {
            delayTime = 200;
            launchAnim.setVisibility(View.GONE);
            repeatAnim.setVisibility(View.GONE);
        } else {
            // 瞬间闪动动效
            delayTime = 350;
            repeatAnim.setVisibility(View.GONE);
            launchAnim.setVisibility(View.VISIBLE);
            GeneralAnimationUtil.playRewardOnShot(
                    launchAnim,
                    "lottie/general_reward/reward_valuable_bang/ncgj01.json",
                    "lottie/general_reward/reward_valuable_bang/images",
                    new AnimatoCompleteCallback() {
                        @Override
                        public void onComplete(Animator animation) {
                            // When the flash finishes, it is swapped for the looping repeat view,
                            // which playValuableRepeat then starts.
                            launchAnim.setVisibility(View.GONE);
                            repeatAnim.setVisibility(View.VISIBLE);
                            playValuableRepeat(repeatAnim);
                        }
                    }
            );
        }

        MainHandlerUtil.postDelay(() -> {
            if (callback != null) {
                callback.onComplete(null);
            }
        }, delayTime);
    }

    /**
     * 贵重物品弹窗背景repeat动效
     */
    public static void playValuableRepeat(LottieBaseView repeatAnim) {
        // Rechecks low performance because this method can be called directly as well as from the
        // flash's completion callback.
        if (AppSettingConfig.isLowPerformance()) {
            repeatAnim.setVisibility(View.GONE);
            return;
        }
        GeneralAnimationUtil.playRewardRepeat(
                repeatAnim,
                "lottie/general_reward/reward_valuable_repeat/ncgj02.json",
                "lottie/general_reward/reward_valuable_repeat/images"
        );
    }
}
