/*
 * Eases a position toward a target ITransform that may move, over a given number of frames. start
 * sets the starting point and target and marks the animation running. Each refreshAnim moves part
 * of the remaining gap and snaps to the target on the last frame. isAnimaing needs both the
 * running status and a target, and reset clears both.
 */
package com.talvavia.snake.module.gameSingle.gameObject.util;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.ITransform;

public class WreckAnimUtil {

    private int status;
    private static final int STATUS_ANIMING = 2;
    private static final int STATUS_ANIM_END = 3;
    private double currentX;
    private double currentY;
    private static final Interpolator animRate = new DecelerateInterpolator();

    private ITransform bodyInfo;

    public void refreshAnim(int userframe, int totalFrame) {

        // start must have set bodyInfo before this is called.
        GLPoint current = bodyInfo.getPoint();

        // The snap happens at userframe totalFrame-1, but the end status is set only once
        // userframe reaches totalFrame.
        if (userframe + 1 >= totalFrame) {
            // 已到达目标点
            currentX = current.getX();
            currentY = current.getY();
            if (userframe >= totalFrame) {
                status = STATUS_ANIM_END;
            }
            return;
        }


        float rate = 1;
        if (totalFrame > 0 && userframe < totalFrame) {
            // Example: totalFrame 10 and userframe 6 give input 0.25; the default
            // DecelerateInterpolator returns 1-(0.75)² = 0.4375 of the remaining gap.
            rate = animRate.getInterpolation(1f / (totalFrame - userframe));
        }
        currentX = currentX + (current.getX() - currentX) * rate;
        currentY = currentY + (current.getY() - currentY) * rate;
    }

    public void reset() {
        currentX = 0;
        currentY = 0;
        bodyInfo = null;
        status = 0;
    }

    public void start(ITransform bodyInfo, double currentX, double currentY) {
        status = STATUS_ANIMING;
        this.bodyInfo = bodyInfo;
        this.currentX = currentX;
        this.currentY = currentY;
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
        return status == STATUS_ANIMING && bodyInfo != null;
    }
}
