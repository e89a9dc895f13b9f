package com.talvavia.snake.helper.statictics.contants.operation;

/**
 * Occasion codes are strings ("0" to "2"), unlike the int codes in BannerType.
 */
public interface BannerOccasion {

    /**
     * 未知
     */
    String INVALID = "0";
    /**
     * 启动时出现
     */
    String FROM_APP_START = "1";

    /**
     * 返回时出现
     */
    String FROM_BACK_HOME = "2";

    /**
     * Occasion code of a banner type (BannerType): start-up banners "1", back-to-home banners
     * "2", every other type "0".
     */
    static String getName(int bannerType) {
        if (bannerType == BannerType.FROM_APP_START) {
            return FROM_APP_START;
        } else if (bannerType == BannerType.FROM_BACK_HOME) {
            return FROM_BACK_HOME;
        }
        return INVALID;
    }

}
