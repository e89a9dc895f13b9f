/*
 * Carries one flow transition into GameUILogic.show: the target GameFlowState, the game mode, and
 * optionally a game-over model, a flag for a new rob-coin fragment and an untyped extra payload.
 */
package com.talvavia.snake.module.olgame.uilogic.event;

import com.talvavia.snake.unity.model.TeamOverModel;

public class GameFlowEvent {
    public int gameState;

    public int gameMode;

    public TeamOverModel teamOverModel;
    public boolean immediateShowMain;

    /**
     * GameUILogic checks it for a race-room-state packet in mode 24.
     */
    public Object extra;

    public GameFlowEvent(int gameState) {
        this.gameState = gameState;
    }

    public GameFlowEvent(int gameMode, int gameState) {
        this.gameMode = gameMode;
        this.gameState = gameState;
    }
    public GameFlowEvent(int gameMode, int gameState, Object extra) {
        this.gameMode = gameMode;
        this.gameState = gameState;
        this.extra = extra;
    }

    /**
     * teamOverModel must be non-null; the mode comes from it and the state is fixed to GameOver.
     */
    public GameFlowEvent(TeamOverModel teamOverModel) {
        this.teamOverModel = teamOverModel;
        this.gameMode = teamOverModel.game_mode;
        this.gameState = GameFlowState.GameOver;
    }
}
