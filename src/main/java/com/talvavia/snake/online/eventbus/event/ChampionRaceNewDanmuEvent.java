/*
 * Wraps one ChatMsg handed to the constructor and keeps it in the public field newDanmu, with no
 * null check.
 */
package com.talvavia.snake.online.eventbus.event;

import com.talvavia.snake.model.db.model.ChatMsg;

/**
 * 封装推送的新弹幕
 */

public class ChampionRaceNewDanmuEvent {
    public ChatMsg newDanmu;

    public ChampionRaceNewDanmuEvent(ChatMsg newDanmu) {
        this.newDanmu = newDanmu;
    }
}
