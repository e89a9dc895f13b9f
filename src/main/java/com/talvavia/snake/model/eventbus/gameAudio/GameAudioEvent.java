/*
 * Wraps kill info for the subscribers that handle game audio.
 */
package com.talvavia.snake.model.eventbus.gameAudio;

import com.talvavia.snake.online.main.ui.OGameKillView;

public class GameAudioEvent {

    public OGameKillView.GameKillInfo gameKillInfo;

    public GameAudioEvent(OGameKillView.GameKillInfo gameKillInfo) {
        this.gameKillInfo = gameKillInfo;
        // This also mutates the caller's object, and a null argument throws a NullPointerException
        // here.
        gameKillInfo.isSingleGame = true;
    }
}
