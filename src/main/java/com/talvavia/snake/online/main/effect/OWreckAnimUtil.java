/*
 * Moves a point toward the first render point of a body over a given number of frames. start
 * stores the body and the starting position. Each refreshAnim then moves the current position by
 * part of the remaining distance, snaps onto the target over the last two frames and ends once the
 * frame reaches the count.
 */
package com.talvavia.snake.online.main.effect;

import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.online.main.game.OBodyInfo;

/**
 * 碰撞动画帮助类
 */

public class OWreckAnimUtil {

    private int status;

    private static final int STATUS_ANIMING = 2;
    private static final int STATUS_ANIM_END = 3;

    private OBodyInfo bodyInfo;

    private double currentX, currentY;


    public void refreshAnim(int animFrame, int animFrameCount) {
        // Needs the bodyInfo set by start, with at least one render point.
        GLPoint graphPoint = (GLPoint) bodyInfo.getRenderPoints().get(0);
        if (animFrame + 1 >= animFrameCount) {
            currentX = graphPoint.getX();
            currentY = graphPoint.getY();
            //如果是最后一帧，就直接结束了
            if (animFrame >= animFrameCount) {
                status = STATUS_ANIM_END;
            }
            return;
        }

        // Example with a count of 3: frame 0 moves a quarter of the gap and frame 1 a third, then
        // frames 2 and 3 snap onto the moving target.
        currentX = currentX + (graphPoint.getX() - currentX) / (animFrameCount - animFrame + 1);
        currentY = currentY + (graphPoint.getY() - currentY) / (animFrameCount - animFrame + 1);
    }


    public void reset() {
        currentX = 0;
        currentY = 0;
        bodyInfo = null;
        status = 0;
    }

    public void start(OBodyInfo bodyInfo, double start_x, double start_y) {
        status = STATUS_ANIMING;
        this.bodyInfo = bodyInfo;
        currentX = start_x;
        currentY = start_y;
    }

    public void end() {
        status = STATUS_ANIM_END;
    }

    public double getCurrentX() {
        return currentX;
    }

    public double getCurrentY() {
        return currentY;
    }

    public boolean isAnimaing() {
        // Status alone is not enough, because reset leaves the body null.
        return (status == STATUS_ANIMING) && (bodyInfo != null);
    }
}
