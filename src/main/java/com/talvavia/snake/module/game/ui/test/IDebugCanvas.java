/*
 * Declares debug drawing calls (points, directions, a target point, rectangles) plus setters for
 * the GL engine, circle radius, own snake, other snakes and AI count. EmptyDebugAIInfo implements
 * all eleven methods as no-ops.
 */
package com.talvavia.snake.module.game.ui.test;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

import java.util.List;

public interface IDebugCanvas {
    void resetPoints();

    void drawPoint(float x, float y, boolean isGLPos);

    void drawDir(float startX, float startY, float targetX, float targetY, boolean isGLPos);

    void notifyDraw();

    void setGlEngine(GLEngine glEngine);

    void drawTargetPoint(float x, float y);

    void setCircleRad(float circleRad);

    void drawRect(GLRect glRect, float col);

    void setSelfSnake(SnakeInfo selfSnake);

    void setSnakeInfos(List<SnakeInfo> snakes);

    void setAiCount(int aiCount);
}
