/*
 * Location codes passed with interstitial ads, one for each map's end or level-clear point.
 */
package com.talvavia.snake.module.advertisement;

public interface InterAdContract {

    interface Location {
        // 无尽地图游戏结束
        int ENDLESS = 101;

        // 禁区地图游戏结束
        int LIMIT = 102;

        // 挑战地图过关后
        int CHALLENGE = 103;

        // 利剑地图游戏结束
        int SWORD_GAME = 104;
    }
}
