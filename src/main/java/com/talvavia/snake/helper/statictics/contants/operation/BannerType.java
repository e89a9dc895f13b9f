/*
 * Integer codes for banner and icon placements: start-up and back-to-home banners, game-over
 * banners, icon layouts, home banners and icons, native and merged-store slots.
 */
package com.talvavia.snake.helper.statictics.contants.operation;

/**
 * Codes are not ordered by meaning, and BannerOccasion.getName maps only 1 and 4 to an occasion.
 */
public interface BannerType {

    /**
     * 从启动的资源中取
     */
    int FROM_APP_START = 1;

    /**
     * 从退后台的资源中取
     */
    int FROM_BACK_HOME = 4;

    /**
     * 游戏结束时出来的banner
     */
    int GAME_OVER=5;

    /**
     * 横双图
     */
    int ICON_HOR = 3;

    /**
     * 竖双图
     */
    int ICON_VER = 2;


    /**
     * 大厅主界面上的小banner
     */
    int FROM_HOME_LITTLE_BANNER = 6;

    /**
     * 大厅界面的小图标
     */
    int FROM_HOME_LITTLE_ICON = 7;


    /**
     * 统一原生界面领奖
     */
    int FROM_NATIVE_BANNER = 8 ;

    /**
     * 合并商城广告位
     */
    int FROM_MERGE_BANNER = 9;
}
