/*
 * Throttles rank notifications through a static timestamp shared by all callers.
 */
package com.talvavia.snake.model.eventbus.gameend;

import org.greenrobot.eventbus.EventBus;

public class GameRankEvent {
    /**
     * Starts at 0, so the first post always goes through.
     */
    private static long lastTime;

    //每隔10000毫秒最多发送一次排名通知
    public static void post() {
        if (System.currentTimeMillis() - lastTime < 10000) {
            return;
        }

        EventBus.getDefault().post(new GameRankEvent());
        // Stamped only after posting, so a dropped call does not extend the waiting window.
        lastTime = System.currentTimeMillis();
    }
}
