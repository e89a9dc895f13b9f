/*
 * A kill point with position and radius from ONodeInfo plus a score, driven by two animations. An
 * AnimScale grows the resting radius, and an OAnimInfo takes over once either startAnim is called.
 * isNormal decides which one the renderer uses.
 */
package com.talvavia.snake.online.main.effect;

import com.talvavia.snake.game.anim.type.AnimScale;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.ONodeInfo;

public class OKillInfo extends ONodeInfo {

    public static final int ANIM_FRAME_COUNT = 10;
    public String uid;//归属于某个玩家，对应玩家移除后，kill点也需要处理

    /**
     * Every point gets a 10-frame animation using the configured radius scale rate, read when the
     * point is created.
     */
    public OAnimInfo animInfo = new OAnimInfo(ANIM_FRAME_COUNT, OGameConfig.kill_effect_radius_scale_rate);

    public double score;

    public AnimScale animScale;

    public OKillInfo() {
    }

    /**
     * Each call refreshes the AnimScale, and the result is capped at r. Without an AnimScale the
     * full radius is returned at once.
     */
    public double getAnimScale() {
        if (animScale != null) {
            animScale.refreshAnim();
            double animScale = this.animScale.getScale();
            if (animScale > r) {
                return r;
            } else {
                return this.animScale.getScale();
            }
        } else {
            return r;
        }
    }

    public void startAnim(double endX, double endY) {
        animInfo.startAnim(x, y, endX, endY);
    }

    public void startAnim(OBodyInfo collisionSnake, int snakeLength) {
        animInfo.startAnim(x, y, collisionSnake, snakeLength);
    }

    public OKillInfo(double x, double y, double r, double score) {
        this.x = x;
        this.y = y;
        this.r = r;
        this.score = score;
        // The grow animation runs from 0 up to r over ANIM_FRAME_COUNT frames.
        animScale = new AnimScale(ANIM_FRAME_COUNT, 0, r);
    }

    public boolean isAnimEnd() {
        return animInfo.isAnimEnd();
    }

    public boolean isNormal() {
        return animInfo.isNormal();
    }

    public void reset() {
        // Only the uid is cleared; the animation state stays as it was.
        uid = "";
    }

}
