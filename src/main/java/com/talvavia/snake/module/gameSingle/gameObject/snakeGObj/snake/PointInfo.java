package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake;

import com.talvavia.snake.game.glbase.GLPoint;

/*
 * A point of a snake body (endless / time-limit match), in GL coordinates.
 */
public class PointInfo extends GLPoint {
    public float x;
    public float y;
    public double protectionRadius;//安全保护半径
    public SnakeInfo snakeInfo;

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
}
