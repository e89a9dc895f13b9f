/*
 * Gives game controller code access to the GL engine, the GL view and its renderer, the info view,
 * the hosting Activity and the game status listener, without depending on the class that owns
 * them.
 */
package com.talvavia.snake.module.gameSingle.gameController;

import android.app.Activity;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.game.GameInfoView;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener.impl.IGameStatusChangeListener;
import com.talvavia.snake.module.gameSingle.gameView.GameGLRender;
import com.talvavia.snake.module.gameSingle.gameView.GameGLView;

public interface IGameContext {
    GLEngine glEngine();
    GameGLView getGameGLView();
    GameInfoView getGameView();

    GameGLRender getGLRender();
    Activity getActivity();
    IGameStatusChangeListener getGameListener();
}
