/*
 * Asset paths and timings for the show-increase dialog: each Lottie animation is a JSON path
 * paired with its image folder, and ShowIconTime and AutoFinish are millisecond delays read by
 * ShowIncreaseView.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

public interface ShowLottieConstants {

    String ShowIncreaseJson = "lottie/show/show_increase/zj01.json";
    String ShowIncreaseImage = "lottie/show/show_increase/images";

    String ShowIncreaseLevelJson = "lottie/show/show_level_increase/dj01.json";

    String ShowIncreaseLevelImage = "lottie/show/show_level_increase/images";

    String ShowIncreaseTitleJson = "lottie/show/show_increase_title/bt02.json";

    String ShowIncreaseTitleImage = "lottie/show/show_increase_title/images";

    String ShowIncreaseLevelTitleJson = "lottie/show/show_level_increase_title/bt01.json";

    String ShowIncreaseLevelTitleImage = "lottie/show/show_level_increase_title/images";

    String ShowDialogBgJson = "lottie/show/show_dialog_bg/jm01.json";

    String ShowDialogBgImage = "lottie/show/show_dialog_bg/images";

    /**
     * Serves both as the icon fade duration and as the wait before the increase animation starts.
     */
    int ShowIconTime = 300;

    int ShowIconOffset = 100;

    /**
     * Delay before an auto-closing dialog closes itself when no rewards are queued.
     */
    int AutoFinish = 1200;
}
