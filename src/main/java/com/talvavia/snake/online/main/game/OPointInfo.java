/*
 * A snake body point. It keeps its own x and y, which the GLPoint getters return, and links back
 * to its owning snake.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.snake.game.glbase.GLPoint;

/*
 *蛇身体数据
 */
public class OPointInfo extends GLPoint{
    public boolean isSpeedUpPoint=false;//是否是加速点
    public double x;
    public double y;
    public int turnNum=0;
    public double renderIndex;//渲染层级
    public double protectionRadius;//安全保护半径
    public OSnakeInfo snakeInfo;

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
    /**
     * Returns every field to its default, including the inherited dir and the snake link, so a
     * pooled instance carries no state into its next use.
     */
    public void reset() {
        isSpeedUpPoint=false;
        turnNum=0;
        renderIndex=0;
        protectionRadius=0;
        snakeInfo=null;
        dir = 0;
        x = 0;
        y = 0;
    }
}
