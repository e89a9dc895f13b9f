/*
 * Kill info that drifts in a straight line. updateDirection turns speed and angle into per-frame x
 * and y steps, and each move call adds those steps to the position.
 */
package com.talvavia.snake.module.gameSingle.animInfo;

public class FloaterInfo extends KillInfo {

    public double speed;
    public double direction;

    public double stepX;
    public double stepY;

    public void move(){
        this.x += stepX;
        this.y += stepY;
    }

    public void updateDirection(double direction) {
        // speed must be set before this call, because the steps are computed from it here and move
        // does not recompute them.
        this.direction = direction;
        stepX = speed * Math.cos(direction);
        stepY = speed * Math.sin(direction);
    }
}
