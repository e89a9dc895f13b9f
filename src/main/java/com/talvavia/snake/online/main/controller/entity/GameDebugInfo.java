/*
 * Debug counters and logging that do nothing unless GameLogic.showExtraInfo is set. logMovingFood
 * tallies moving, shield and magnet food by type, and resetMovingFood zeroes those tallies even
 * when the flag is off. refreshDebugInfo asks GameCenter to redraw the extra info.
 */
package com.talvavia.snake.online.main.controller.entity;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.online.main.controller.GameLogic;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.food.OFoodInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;

/**
 * Description :游戏调试信息
 */

public class GameDebugInfo {

    /**
     * Not changed by any method of this class.
     */
    public static int renderSnakeCount;
    public static int movingCount;
    public static int magnetCount;
    public static int shieldCount;
    private static final String TAG = "game_debug";

    public static void log(String content) {
        if (!GameLogic.showExtraInfo) {
            return;
        }
        LogUtils.d(TAG, content);
    }

    public static void logMovingFood(OFoodInfo foodInfo) {
        if (!GameLogic.showExtraInfo) {
            return;
        }
        if (foodInfo == null) {
            return;
        }
        // 食物类型：4 移动，6 护盾，5 磁铁
        if (foodInfo.type == 4) {
            movingCount++;
        } else {
            if (foodInfo.type == 6) {
                shieldCount++;
            } else if (foodInfo.type == 5) {
                magnetCount++;
            }
        }
    }

    public static void refreshDebugInfo() {
        if (!GameLogic.showExtraInfo) {
            return;
        }
        GameCenter.refreshExtraInfo();
    }

    public static void resetMovingFood() {
        movingCount = 0;
        shieldCount = 0;
        magnetCount = 0;
    }

    public static void logSnakeWreck(OSnakeInfo snakeInfo, double remainFocusLen, double floatLen) {

        // The text is built even when the flag is off, and log then drops it. For a wreck of 30
        // with 12 gained, the last line reports 18.
        String info = "死亡者：" + snakeInfo.name + "\n" +
                "死亡长度:" + snakeInfo.length + "\n" +
                "残骸长度:" + remainFocusLen + "\n" +
                "获得长度:" + floatLen + "\n" +
                "余下残骸长度:" + (remainFocusLen - floatLen);
        log(info);
    }
}
