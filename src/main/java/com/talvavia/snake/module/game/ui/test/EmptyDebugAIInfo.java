/*
 * Implements every IDebugCanvas method as an empty body that ignores its arguments, so callers can
 * hold an IDebugCanvas and call it unconditionally when no debug drawing is wanted.
 */
package com.talvavia.snake.module.game.ui.test;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

import java.util.List;

/**
 * Has no fields, so one instance can stand in anywhere an IDebugCanvas is required.
 */
public class EmptyDebugAIInfo implements IDebugCanvas{

    @Override
    public void resetPoints() {

    }

    @Override
    public void drawPoint(float x, float y, boolean isGLPos) {

    }

    @Override
    public void drawDir(float startX, float startY, float targetX, float targetY, boolean isGLPos) {

    }

    @Override
    public void notifyDraw() {

    }

    @Override
    public void setGlEngine(GLEngine glEngine) {

    }

    @Override
    public void drawTargetPoint(float x, float y) {

    }

    @Override
    public void setCircleRad(float circleRad) {

    }

    @Override
    public void drawRect(GLRect glRect, float col) {

    }

    @Override
    public void setSelfSnake(SnakeInfo selfSnake) {

    }

    @Override
    public void setSnakeInfos(List<SnakeInfo> snakes) {

    }

    @Override
    public void setAiCount(int aiCount) {

    }
}
