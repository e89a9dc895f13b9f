/*
 * Stores the chosen game mode and the remaining play time in GamePrefUtil, formats seconds as a
 * clock string, and decides whether OpenGL ES 3.0 should be used.
 */
package com.talvavia.snake.module.game;

import android.os.Build;

import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.utils.OpenGLUtil;

public class GameTypeUtil {

    private static final String PREF_KEY = "game_type";
    private static final String REMAIN_TIME = "REMAIN_TIME";
    /**
     * isGameEndLess compares these codes with ==. getGameType returns GAME_TYPE_TIME_LIMIT when
     * nothing is saved.
     */
    public static final int GAME_GUIDANCE = 0x3;
    public static final int GAME_TYPE_ENDLESS = 0x1; // 无尽模式
    public static final int GAME_TYPE_TIME_LIMIT = 0x2; // 限时模式
    public static final int GAME_TYPE_LIFE = 0x8;  //生存模式

    /**
     * 301 seconds, the default getRemainTime returns when nothing is saved.
     */
    public static final int TIME_LIMIT = 60 * 5 + 1;

    /**
     * Pads each part to two digits: 301 gives min 5 and sec 1, so "05:01". Minutes above 99 print
     * in full, so 6000 gives "100:00".
     */
    public static String getTimeString(int remainTime) {
        int min = remainTime / 60;
        int sec = remainTime % 60;
        return (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);
    }

    /**
     * 是否支持 opengl 3.0
     */
    public static boolean isSupportOpenGL3() {
        // Any one of three checks rejects ES 3.0: an SDK below M, no ES 3.0 support, or a RAM
        // check that fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        if (!OpenGLUtil.supportsES30001()) {
            return false;
        }

        // 3g 内存以下的设备不使用 3.0
        if (SystemUtil.isTotalRamBelow3G()) {
            return false;
        }

        return true;
    }

    /**
     * 获取已保存的游戏类型
     */
    public static int getGameType() {
        return GamePrefUtil.getInstance().getInt(PREF_KEY, GAME_TYPE_TIME_LIMIT);
    }

    /**
     * 获取剩余的游戏时间
     */
    public static int getRemainTime() {
        return GamePrefUtil.getInstance().getInt(REMAIN_TIME, TIME_LIMIT);
    }

    /**
     * 是否为无尽模式
     */
    public static boolean isGameEndLess() {
        return getGameType() == GAME_TYPE_ENDLESS;
    }

    /**
     * 保存本次游戏剩余的时间
     */
    public static void saveRemainTime(int time) {
        GamePrefUtil.getInstance().setInt(REMAIN_TIME, time);
    }

    /**
     * 保存选中的游戏类型
     */
    public static void setGameType(int gameType) {
        GamePrefUtil.getInstance().setInt(PREF_KEY, gameType);
    }
}
