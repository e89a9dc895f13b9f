/*
 * Food that can be recycled: reset restores position, radius and score, returns the status to
 * normal (marking it dirty) and clears the wreck animation.
 */
package com.talvavia.snake.module.gameSingle.animInfo;

public class KillInfo extends FoodInfo {
    public KillInfo(float x, float y, double r, double score) {
        super(x, y);
        this.x = x;
        this.y = y;
        this.r = r;
        this.score = score;
    }

    public KillInfo() {
        super();
    }

    public void reset(float start_x, float start_y, double start_r, double start_score) {
        this.x = start_x;
        this.y = start_y;
        this.r = start_r;
        this.score = start_score;
        resetStatusNormal();
        resetAnim();
    }

}
