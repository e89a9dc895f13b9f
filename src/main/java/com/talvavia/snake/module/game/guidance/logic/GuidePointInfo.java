package com.talvavia.snake.module.game.guidance.logic;

import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;

/*
 * A point of a snake body in the beginner guidance, in GL coordinates.
 */
public class GuidePointInfo extends GLPoint {
    public float x;
    public float y;
    public float protectionRadius;//安全保护半径
    public GuideSnakeInfo snakeInfo;

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
}
