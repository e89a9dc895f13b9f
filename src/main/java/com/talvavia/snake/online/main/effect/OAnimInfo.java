/*
 * Holds the death-animation state of one point: frame counters, per-frame steps for position and
 * radius scale, and a status. Either startAnim moves the status from STATUS_NORMAL to
 * STATUS_ANIMING. It becomes STATUS_ANIM_END once refreshCollisionFrame pushes collision_frame
 * past collision_frame_count. The straight-line startAnim precomputes steps toward a fixed end
 * point, while the body overload hands position to an OWreckAnimUtil that chases a moving body.
 * getAnimX must run before getAnimY each frame, because only getAnimX advances the frame counter
 * and the wreck helper.
 */
package com.talvavia.snake.online.main.effect;

import com.talvavia.snake.online.main.game.OBodyInfo;

/**
 * 死亡动画信息
 */

public class OAnimInfo {

    public static final int STATUS_NORMAL = 1;//无动画
    public static final int STATUS_ANIMING = 2;//播放动画中
    public static final int STATUS_ANIM_END = 3;//碰撞结束(等待到最终结束）

    public int anim_frame;
    public int anim_frame_count;
    public int collision_frame_count;
    public int collision_frame;

    public double x_step;
    public double y_step;
    public double radius_step;

    public double start_x;
    public double start_y;

    public double end_radius_scale;

    public int status;

    private OWreckAnimUtil wreckAnimUtil = new OWreckAnimUtil();

    public OAnimInfo(int anim_frame_count, double end_radius_scale) {
        this.anim_frame_count = anim_frame_count;
        this.end_radius_scale = end_radius_scale;
        this.anim_frame = 0;
        // Integer division by 3: with 10 frames this gives 3, so the fourth refreshCollisionFrame
        // call reaches STATUS_ANIM_END.
        collision_frame_count = anim_frame_count / 3;
        collision_frame = 0;
        status = STATUS_NORMAL;
    }

    private void refreshAnimFrame() {
        this.anim_frame++;
        // Clamping holds position and scale at their end values once the animation has run its
        // frames.
        if (this.anim_frame > anim_frame_count) {
            anim_frame = anim_frame_count;
        }
    }

    public double getAnimX() {
        refreshAnimFrame();
        if (wreckAnimUtil.isAnimaing()) {
            // The helper is driven by collision_frame, not anim_frame, so it finishes on the pace
            // set by refreshCollisionFrame.
            wreckAnimUtil.refreshAnim(collision_frame, collision_frame_count);
            return wreckAnimUtil.getCurrentX();
        }
        return start_x + anim_frame * x_step;
    }

    public double getAnimY() {
        if (wreckAnimUtil.isAnimaing()) {
            return wreckAnimUtil.getCurrentY();
        }
        return start_y + anim_frame * y_step;
    }

    public void refreshCollisionFrame() {
        collision_frame++;
        if (collision_frame > collision_frame_count) {

            status = STATUS_ANIM_END;

        }
    }

    public void startAnim(double start_x, double start_y, double end_x, double end_y) {
        this.start_x = start_x;
        this.start_y = start_y;
        // Example: from (0,0) to (100,50) over 10 frames gives steps of 10 and 5, and at the
        // clamped frame 10 the point sits exactly on the end.
        x_step = (end_x - start_x) / anim_frame_count;
        y_step = (end_y - start_y) / anim_frame_count;
        // Makes getAnimScale run linearly from 1 at frame 0 to end_radius_scale at the last frame.
        radius_step = (end_radius_scale - 1) / anim_frame_count;
        anim_frame = 0;
        collision_frame = 0;
        status = STATUS_ANIMING;
        // Stops any body-following run from an earlier start, so getAnimX and getAnimY use the
        // linear path.
        wreckAnimUtil.end();
    }

    public void startAnim(double start_x, double start_y, OBodyInfo bodyInfo, int snakeLength) {
        // Replaces the frame count with the snake length. A length of 0 makes the radius_step
        // division give infinity or NaN.
        this.anim_frame_count = snakeLength;
        this.collision_frame_count = snakeLength / 3;
        wreckAnimUtil.start(bodyInfo, start_x, start_y);
        radius_step = (end_radius_scale - 1) / anim_frame_count;
        anim_frame = 0;
        collision_frame = 0;
        status = STATUS_ANIMING;
    }

    public double getAnimScale() {
        return 1 + anim_frame * radius_step;
    }

    public boolean isAiming() {
        return status == STATUS_ANIMING;
    }

    public boolean isAnimEnd() {
        return status == STATUS_ANIM_END;
    }

    public boolean isNormal() {
        return status == STATUS_NORMAL;
    }
}
