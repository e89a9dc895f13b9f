/*
 * A RenderManager for replays whose only change is the snake manager it creates: a WSnakeManager
 * bound to this render manager.
 */
package com.talvavia.snake.online.video;

import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.controller.OSnakeManager;
import com.talvavia.snake.online.main.controller.RenderManager;

public class WRenderManager extends RenderManager {
    public WRenderManager(OSnakeSurfaceView mainView) {
        super(mainView);
    }

    @Override
    protected OSnakeManager createSnakeManager() {
        return new WSnakeManager(this);
    }
}
