/*
 * Records per game and per day whether a game's bubble was shown, as a user-preference boolean
 * keyed by a fixed prefix, the game id and the day string from the server-corrected time.
 */
package com.talvavia.snake.module.homev2.entrance;

import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;

public class GameBubbleUtil {

    private static final String Key_Game_Bubble_ = "Key_Game_Bubble_";

    private String getFormatTimeDay() {
        return TimeUtil.formatTimeDay(ServerTimeHelper.getCorrectTime());
    }

    private boolean isBubbleShownToday(String key) {
        return UserPrefUtil.getInstance().getBoolean(key + getFormatTimeDay(), false);
    }

    private void setBubbleShownToday(String key) {
        UserPrefUtil.getInstance().setBoolean(key + getFormatTimeDay(), true);
    }

    public boolean isGameBubbleShownToday(String gameId) {
        // A new day gives a new key, so this reads false until the setter runs again that day.
        return isBubbleShownToday(Key_Game_Bubble_ + gameId + "_");
    }

    public void setGameBubbleShownToday(String gameId) {
        setBubbleShownToday(Key_Game_Bubble_ + gameId + "_");
    }
}
