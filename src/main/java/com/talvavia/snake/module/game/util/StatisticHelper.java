/*
 * Keeps daily play statistics for the endless and limit modes in UserPrefUtil preferences. The
 * game count is stored under a key suffixed with the server-corrected day. Play time is a running
 * total built from recorded start and end timestamps. saveDailyEndlessAndLimitGameTime reads both
 * timestamps, so recordDailyEndlessAndLimitGameStartTime and recordDailyEndlessAndLimitGameEndTime
 * must be called before it for a game's span to count. The total key has no day suffix, so
 * resetDailyEndlessAndLimitGameTime is what clears it.
 */
package com.talvavia.snake.module.game.util;

import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;

/**
 * 保存无尽和极限模式的每日游戏次数和游戏时间
 */

public class StatisticHelper {

    /**
     * 无尽模式/极限模式的游戏场数
     */
    public static int getDailyEndlessAndLimitGameCount() {
        // Because the day string is part of the key, each new day starts at the default 0 without
        // any reset.
        String timeDay = TimeUtil.formatTimeDay(ServerTimeHelper.getCorrectTime());
        return UserPrefUtil.getInstance().getInt("KEY_ENDLESS_AND_LIMIT_MODE_GAME_COUNT" + timeDay, 0);
    }

    public static void saveDailyEndlessAndLimitGameCount() {
        String timeDay = TimeUtil.formatTimeDay(ServerTimeHelper.getCorrectTime());
        // Reads, increments and writes back; the first call of a day reads the default 0 and
        // stores 1, and a stored 3 becomes 4.
        int cacheCount = UserPrefUtil.getInstance().getInt("KEY_ENDLESS_AND_LIMIT_MODE_GAME_COUNT" + timeDay, 0);
        UserPrefUtil.getInstance().setInt("KEY_ENDLESS_AND_LIMIT_MODE_GAME_COUNT" + timeDay, cacheCount + 1);
    }

    /**
     * 无尽模式/极限模式的游戏时长
     */
    public static void saveDailyEndlessAndLimitGameTime() {
        long gameStartTime = UserPrefUtil.getInstance().getLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_START_TIME", 0);
        long gameEndTime = UserPrefUtil.getInstance().getLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_END_TIME", 0);


        // Compares the formatted days of the two timestamps. When neither was ever recorded, both
        // are 0, which counts as the same day, so the total gains 0.
        if (TimeUtil.formatTimeDay(gameStartTime).equals(TimeUtil.formatTimeDay(gameEndTime))) {
            long cacheTime = UserPrefUtil.getInstance().getLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_TIME", 0);
            // Same day: adds end minus start to the running total; for example, start 1000, end
            // 4000 and a stored 500 give 3500.
            UserPrefUtil.getInstance().setLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_TIME", gameEndTime - gameStartTime + cacheTime);
        } else {
            // Different days: the stored total is replaced, not added to, with end minus
            // TimeUtil.getStartTime().
            long currentTime = gameEndTime - TimeUtil.getStartTime();
            UserPrefUtil.getInstance().setLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_TIME", currentTime);
        }


    }

    /**
     * 无尽模式/极限模式今日的游戏开始时间
     */
    public static long getDailyEndlessAndLimitGameStartTime() {
        // Falls back to the current corrected time when no start has been recorded.
        return UserPrefUtil.getInstance().getLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_START_TIME", ServerTimeHelper.getCorrectTime());
    }

    /**
     * 无尽模式/极限模式今日的游戏时长
     */
    public static long getDailyEndlessAndLimitGameTime() {
        return UserPrefUtil.getInstance().getLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_TIME", 0);
    }

    /**
     * 记录 无尽模式/极限模式游戏结束时间
     */
    public static void recordDailyEndlessAndLimitGameEndTime() {
        UserPrefUtil.getInstance().setLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_END_TIME", ServerTimeHelper.getCorrectTime());
    }

    /**
     * 记录无尽/极限模式游戏开始时间
     */
    public static void recordDailyEndlessAndLimitGameStartTime() {
        UserPrefUtil.getInstance().setLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_START_TIME", ServerTimeHelper.getCorrectTime());
    }


    /**
     * reset 无尽模式/极限模式的游戏时长
     */
    public static void resetDailyEndlessAndLimitGameTime() {
        // The total key is not day-scoped, so this is the only method shown here that sets it back
        // to 0.
        UserPrefUtil.getInstance().setLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_TIME", 0);

    }

}
