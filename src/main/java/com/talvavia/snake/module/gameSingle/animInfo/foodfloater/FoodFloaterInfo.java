/*
 * Holds a floating food item that wanders near its start point, and the score it gives when eaten.
 * setStartXY sets the anchor and the position, and setSpeed picks a random first heading; both are
 * needed before move produces motion. move then shifts the item by the stored step on each call.
 * Boss-type floaters never move.
 */
package com.talvavia.snake.module.gameSingle.animInfo.foodfloater;

import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.OffRandom;
import com.talvavia.snake.module.gameSingle.animInfo.KillInfo;

public class FoodFloaterInfo extends KillInfo {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_BOSS = 1;
    public static final int TYPE_BONUS = 2;

    public int bornType;

    private int firstAddScore;  // 最开始的能量
    private int addScore;       // 后面打中又多了多少能量

    public int floaterId;

    // 移动参数定义
    public float start_x;
    public float start_y;

    public double direction;

    public double stepY;
    public double stepX;
    public double speed;
    public double range;

    public void move() {
        if (this.bornType == TYPE_BOSS)
            return;

        x += stepX;
        y += stepY;

        float l = Math.abs(this.x - this.start_x);
        float h = Math.abs(this.y - this.start_y);

        float s = Math.max(l, h);

        // Once the larger of the x and y offsets from the start exceeds range, the heading turns
        // back toward the start along that axis. For example, with start_x 100 and range 50, x at
        // 151 gives direction PI and stepX = -speed.
        if (s > range) {
            // 转向
            if (s == l) {
                direction = this.x - start_x > 0 ? MathUtils.PI : 0;
            } else {
                direction = this.y - start_y > 0 ? MathUtils.PI_6_4 : MathUtils.PI_Half;
            }
            stepX = speed * Math.cos(direction);
            stepY = speed * Math.sin(direction);
        } else {
            // Inside the range, each call has a 1% chance of picking a new random heading.
            if (OffRandom.nextFloat() < 0.01) {
                // 转向
                direction = OffRandom.nextFloat() * MathUtils.PI_2;

                stepX = speed * Math.cos(direction);
                stepY = speed * Math.sin(direction);
            }
        }
    }

    public void setScore(int firstScore, int addedScore) {
        firstAddScore = firstScore;
        addScore = addedScore;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
        // 初始运动方向
        direction = OffRandom.nextFloat() * MathUtils.PI_2;
        stepX = speed * Math.cos(direction);
        stepY = speed * Math.sin(direction);
    }

    public void setStartXY(float x, float y) {
        this.start_x = x;
        this.x = x;
        this.start_y = y;
        this.y = y;
    }

    public double doEat(boolean firstEat) {
        // true returns addScore and false returns firstAddScore; the chosen value is also stored
        // in score.
        return this.score = firstEat ? addScore : firstAddScore;
    }
}
