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

}
