/*
 * Ends the tutorial: onEnter shows the game-over transition, dims the scene changer and stops
 * snake movement. onExit stops collision and rendering before asking the activity to exit. The
 * scene lasts at least 3200 ms.
 */
package com.talvavia.snake.agame.tutorial.scene;

import android.view.View;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;

/**
 * 新手引导结束阶段
 */
public class ATutorialSceneEnd extends ABaseTutorialScene {

    public ATutorialSceneEnd(ALifeTutorialView tutorialView) {
        super(tutorialView);
        setSceneMinDuration(3200);
    }

    @Override
    public void onEnter() {
        tutorialView.gameOverTransitAnimView.setVisibility(View.VISIBLE);
        tutorialView.gameOverTransitAnimView.show();
        tutorialView.sceneChanger.setAlpha(0.5f);
        // Freezes snakes on the GL thread while the transition plays.
        gameCenter.glPost(()->gameRender().isSnakeMove = false);
        triggerAchievement(false);
    }

    @Override
    public void onExist() {
        super.onExist();
        // Stops the loop started by the start scene before the activity is asked to exit.
        gameCenter.stopCollisionAndRender();
        tutorialActivity.requestExit(true);
    }

    @Override
    protected void setSceneMinDuration(int duration) {
        // Writes the field directly without calling the superclass version.
        this.sceneMinDuration = duration;
    }
}
