/*
 * Holds asset paths and timings for the reward dialogs. Each Json and Image pair is passed to
 * setAnimation and setImageAssetsFolder in playRewardLottie. Svga paths point at SVGA files in
 * assets. The int values are milliseconds.
 */
package com.talvavia.snake.module.reward.rewardLottie;

public interface RewardLottieConstants {
    String BackGroundJson = "lottie/general_reward/background_light/data.json";
    String BackGroundImage = "lottie/general_reward/background_light/images";

    String DialogMaskBangJson = "lottie/general_reward/dialog_mask_bang/js001.json";
    String DialogMaskBangImage = "lottie/general_reward/dialog_mask_bang/images";

    String FontCongraLightJson = "lottie/general_reward/font_light_yellow/zi.json";
    String FontCongraLightImage = "lottie/general_reward/font_light_yellow/images";
    // 获得这行字
    String FontCongraJson = "lottie/general_reward/font_congra/js01.json";
    String FontCongraImage = "lottie/general_reward/font_congra/images";
    /**
     * An SVGA file, in its own svga folder apart from the Lottie pairs.
     */
    String FontCongraSvga = "svga/general_reward/gxhd.svga";

    String FontLuckyLightJson = "lottie/general_reward/font_light_purple/zi.json";
    String FontLuckyLightImage = "lottie/general_reward/font_light_purple/images";
    // 超级幸运这行字
    String FontLuckyJson = "lottie/general_reward/font_super_lucky/ncxyzi.json";
    String FontLuckyImage = "lottie/general_reward/font_super_lucky/images";
    String FontLuckySvga = "svga/general_reward/cjxy.svga";

    String RewardContentJson = "lottie/general_reward/dialog_normal_content/js002.json";
    String RewardContentImage = "lottie/general_reward/dialog_normal_content/images";
    String RewardContentSvga = "svga/general_reward/hd_bg.svga";


    /**
     * 有价值的爆炸动画
     */
    String ValuableBangJson = "lottie/general_reward/reward_valuable_bang/ncgj01.json";
    String ValuableBangImage = "lottie/general_reward/reward_valuable_bang/images";

    /**
     * 有价值的重复动画
     */
    String ValuableRepeatJson = "lottie/general_reward/reward_valuable_repeat/ncgj02.json";
    String ValuableRepeatImage = "lottie/general_reward/reward_valuable_repeat/images";

    /**
     * 有价值的对话框出现动画
     */
    String ValuableShowDialogJson = "lottie/general_reward/reward_valuable_show_dialog/wt01.json";
    String ValuableShowDialogImage = "lottie/general_reward/reward_valuable_show_dialog/images";

    /**
     * 有价值的对话框重复动画
     */
    String ValuableShowDialogRepeatJson = "lottie/general_reward/reward_valuable_show_dialog/wt02.json";
    /**
     * Shares its image folder with the show-dialog animation above.
     */
    String ValuableShowDialogRepeatImage = "lottie/general_reward/reward_valuable_show_dialog/images";

    // 执行显示有价值的动画的延迟
    int ValuablePauseTime = 1500;

    // 爆炸后显示内容的渐变动画
    int BangShowContentComeoutTime = 200;

    /**
     * The delay from the start of startRewardAnim until the list becomes visible.
     */
    int BangShowContentDelay = 200;

    /**
     * The time after the list reveal until onAllAnimFinish; with the delay above, the buttons
     * appear 1200 ms after the intro starts.
     */
    int ShowValuableAfterBangAnim = 1000;

    String MaterialIncreaseJson = "lottie/general_reward/material_increase_arrow/data.json";
    String MaterialIncreaseImage = "lottie/general_reward/material_increase_arrow/images";

    /**
     * The same 0.6 that PropRewardFragment sets on its mask view as a literal.
     */
    float DialogBangSpeed = 0.6f;
}
