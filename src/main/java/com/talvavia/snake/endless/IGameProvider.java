/*
 * Declares what the endless game flow calls on its provider: end-of-game actions taking a
 * GameEndData (revive prompt, exit, restart), panel and revive controls, a launch hook given the
 * logic to run, and popup-manager setup, access and release.
 */
package com.talvavia.snake.endless;

import androidx.annotation.NonNull;

import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;

public interface IGameProvider {
    void showRevive(GameEndData data,boolean callback);
    void exitGame(GameEndData data);
    void doReStartGame(GameEndData data);
    void hideGamePanelView();
    void doReviveSelf();
    void resetGameType();
    boolean startLaunch1(@NonNull OffGameScoreInfo info, @NonNull GameEndData data,@NonNull Runnable launchLogic);

    void initPopupManager();

    Object getPopupManager();

    void releasePopManager();

}
