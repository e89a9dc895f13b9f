/*
 * Calculate-side step for a snake. generateRendData stores whether the snake is alive in the
 * render object's activeSwap cache. When the snake is alive, it refreshes the body mesh and has
 * the SnakeRender build vertex data; a dead snake gets zero sprites. swapToRendDataCache then
 * pushes the renderer's data and the alive flag on through activeSwap.update().
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj;

import com.talvavia.snake.module.game.snake.SnakeStatus;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

public class SnakeCalculateObject extends GameCalculateObject<SnakeGObj> {


    @Override
    public boolean generateRendData(SnakeGObj gameObject) {
        // snakeRender stays null until SnakeGObj.refreshSnakeComponent sees a non-zero body skin
        // id.
        if(gameObject.snakeRender == null) {
            return  false;
        }

        SnakeInfo snakeInfo = gameObject.getSnakeInfo();
        SnakeStatus status = snakeInfo.snakeStatus;
        ((SnakeRenderObject)gameObject.getGameRender()).activeSwap.setCacheObject(snakeInfo.snakeStatus.isAlive());
        if (((SnakeRenderObject)gameObject.getGameRender()).activeSwap.getCacheObject()) {
            gameObject.snakeRender.interruptSpeed(status.snakeBuff.hasSupperSpeedBuf());
            gameObject.getSnakeInfo().bodyInfo.refreshMesh(this.gameObject.getEnvironment().getMeshUtil());
            gameObject.snakeRender.generateRendData();
        } else {
            gameObject.getSpriteRendData().calculateRenderData(0, null, false);
        }
        return true;
    }

    @Override
    public boolean swapToRendDataCache(SnakeGObj gameObject) {
        if(gameObject.snakeRender == null) {
            return super.swapToRendDataCache(gameObject);
        }

        // While the renderer's shouldDoGameRender is false, the whole swap is skipped, the base
        // class swap included.
        if (!gameObject.getSnakeRender().shouldDoGameRender) {
            return false;
        }

        gameObject.snakeRender.swapToRendDataCache();
        ((SnakeRenderObject)gameObject.getGameRender()).activeSwap.update();
        return super.swapToRendDataCache(gameObject);
    }

    public SnakeCalculateObject(SnakeGObj gameObject) {
        super(gameObject);
    }

}
