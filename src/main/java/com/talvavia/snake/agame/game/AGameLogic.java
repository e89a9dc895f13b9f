/*
 * Links a render object to a game center. reset clears the render state and the game view, while
 * start, pause and resume are delegated to the center; overrides of reset and onStart must call
 * super.
 */
package com.talvavia.snake.agame.game;

import androidx.annotation.CallSuper;

public class AGameLogic {

    public AGameRender gameRender;

    public AGameCenter gameCenter;

    @CallSuper
    public void reset() {
        gameRender.reset();
        gameCenter.resetGameView();
    }

    @CallSuper
    public void onStart() {
        gameCenter.onGameStart();
    }

    public void pauseGame() {
        gameCenter.pauseCollisionAndRender();
    }

    public void resumeGame() {
        gameCenter.resumeCollisionAndRender();
    }

}
