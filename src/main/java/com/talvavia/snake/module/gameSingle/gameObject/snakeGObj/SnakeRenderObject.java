/*
 * Render-side step for a snake. swapToRendData updates the speed, copies the renderer's data,
 * turns the cached alive flag into activeRender and only then marks renderDataLoaded. doGameRender
 * draws the below-snake, snake and above-snake layers in that order. It draws only when
 * activeRender is set, the buffer has a non-zero iCount, and the renderer is loaded and has
 * shouldDoGameRender set.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;

public class SnakeRenderObject extends GameRenderObject<SnakeGObj> {

    @Override
    public boolean doGameRender(SnakeGObj gameObject) {
        // Without a renderer there is nothing to draw, and true is returned as if rendered.
        if (gameObject.snakeRender == null) {
            return true;
        }

        if(((SnakeRenderObject)gameObject.getGameRender()).activeRender && getRenderBuffer().iCount != 0) {
            if(!gameObject.snakeRender.shouldDoGameRender) {
                return false;
            }

            if (!gameObject.snakeRender.renderDataLoaded) {
                return false;
            }

            gameObject.snakeRender.doGameRenderBelowSnake();

            gameObject.snakeRender.doGameRender();

            gameObject.snakeRender.doGameRenderAboveSnake();

        }
        return true;
    }

    @Override
    public boolean loadRenderData(SnakeGObj gameObject) {
        if (gameObject.snakeRender == null) {
            return  true;
        }

        gameObject.snakeRender.loadRenderData();
        return true;
    }

    @Override
    public boolean swapToRendData(SnakeGObj gameObject) {
        if(gameObject.snakeRender == null) {
            return super.swapToRendData(gameObject);
        }

        // Matches the check in SnakeCalculateObject.swapToRendDataCache, so both swaps are skipped
        // together.
        if (!gameObject.snakeRender.shouldDoGameRender) {
            return false;
        }

        gameObject.snakeInfo.snakeStatus.updateSnakeSpeed();
        gameObject.snakeRender.swapToRendData();
        ((SnakeRenderObject)gameObject.getGameRender()).activeRender = ((SnakeRenderObject)gameObject.getGameRender()).activeSwap.getRealObject();

        super.swapToRendData(gameObject);
        // Set last, so doGameRender draws only after at least one full swap has completed.
        gameObject.snakeRender.renderDataLoaded = true;
        return true;
    }

    public SnakeRenderObject(SnakeGObj gameObject) {
        super(gameObject);
    }
}
