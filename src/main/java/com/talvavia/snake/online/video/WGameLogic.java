/*
 * A GameLogic for replays. It replaces the render manager with WRenderManager, so snake handling
 * uses WSnakeManager, and after the push-start message it tells the speed controller to continue
 * playback.
 */
package com.talvavia.snake.online.video;

import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.online.main.GameSurfaceHolder;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.controller.GameLogic;
import com.talvavia.snake.online.main.controller.callback.GameCenter;

public class WGameLogic extends GameLogic {

    public WSpeedController speedController;

    public WGameLogic(GameSurfaceHolder view, WSpeedController speedController) {
        super(view);
        this.speedController = speedController;
    }

    @Override
    protected void resetRenderManager(OSnakeSurfaceView view) {
        GameCenter.initView();
        TextureHelper.releaseTexture();
        view.resetRender();
        renderManager = new WRenderManager(view);
    }

    @Override
    public void startGameByPushStart() {
        // The base start runs first, then the speed controller.
        super.startGameByPushStart();
        speedController.startAfter_pu_start();
    }
}
