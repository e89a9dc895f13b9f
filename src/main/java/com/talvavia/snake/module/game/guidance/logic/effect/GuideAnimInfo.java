/*
 * Drives a per-frame animation for one object in one of two modes: a straight move from a start
 * point to an end point, or a wreck move handed to a GuideWreckAnimUtil that follows a body.
 * startAnim sets the steps and moves the status to animating. The render loop then reads getAnimX,
 * getAnimY and getAnimScale, while a separate caller ticks refreshCollisionFrame until the status
 * becomes ended. getAnimX advances the frame counter that the other getters share, so it must be
 * called before getAnimY and getAnimScale each frame.
 */
package com.talvavia.snake.module.game.guidance.logic.effect;

import com.talvavia.snake.module.game.guidance.logic.food.GuideWreckAnimUtil;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideBodyInfo;

/**
 * 游戏动画
 */
public class GuideAnimInfo {

    public static final int STATUS_NORMAL = 1;

    public static final int STATUS_ANIMING = 2;

    public static final int STATUS_ANIM_END = 3;

    public double start_x;

    public double start_y;

    public double x_step;

    public double y_step;

    public double radius_step;

    /** 动画帧总数 */
    public int anim_frame_count;

    /** 当前动画帧 */
    public int anim_frame;

    /** 碰撞帧总数 */
    public int collision_frame_count;

    /** 当前碰撞帧数 */
    public int collision_frame;

    /** 动画结束大小*/
    public double end_radius_scale;

    /** 当前的状态，1是正常状态，2是动画，3是动画结束状态*/
    public int status;

    /**
     * Holds the wreck-mode position; while it reports animating, both coordinate getters read from
     * it instead of the linear steps.
     */
    private GuideWreckAnimUtil wreckAnimUtil = new GuideWreckAnimUtil();

    public GuideAnimInfo (int anim_frames, double end_radius_scale){
        this.anim_frame_count = anim_frames;
        this.end_radius_scale = end_radius_scale;

        anim_frame = 0;
        // Until the wreck form of startAnim shortens it, the collision phase lasts as many ticks
        // as the animation.
        collision_frame_count = anim_frame_count;
        collision_frame = 0;

        status = STATUS_NORMAL;
    }

    /**
     * Caps at anim_frame_count, so once the move reaches its end the position and scale stay put
     * instead of overshooting.
     */
    private void refreshAnimFrame(){
        anim_frame++;
        if(anim_frame > anim_frame_count){
            // 动画结束
            anim_frame = anim_frame_count;
        }
    }

    /**
     * Called once per drawn frame; the refresh here is the only place anim_frame advances, in both
     * modes.
     */
    public double getAnimX(){
        refreshAnimFrame();
        if(wreckAnimUtil.isAnimaing()){
            wreckAnimUtil.refreshAnim(collision_frame, collision_frame_count);
            return wreckAnimUtil.getCurrentX();
        }

        return (start_x + anim_frame * x_step);
    }

    public double getAnimY(){
        if(wreckAnimUtil.isAnimaing()){
            return wreckAnimUtil.getCurrentY();
        }

        return (start_y + anim_frame * y_step);
    }

    /**
     * The status changes to ended only after collision_frame passes the count: with a count of 10
     * that happens on the 11th call.
     */
    public void refreshCollisionFrame(){
        if(status == STATUS_ANIM_END){
            return;
        }
        collision_frame++;
        if(collision_frame > collision_frame_count){
            status = STATUS_ANIM_END;
        }
    }

    public void startAnim(double start_x, double start_y, double end_x, double end_y){
        this.start_x = start_x;
        this.start_y = start_y;

        // Linear step per frame: moving from 0 to 10 over 10 frames gives 1.0, so frame 10 lands
        // exactly on the end point.
        x_step = (end_x - start_x) / anim_frame_count;
        y_step = (end_y - start_y) / anim_frame_count;

        // Scale runs from 1 at frame 0 to end_radius_scale at the last frame; with an end scale of
        // 0 and 10 frames the step is -0.1.
        radius_step = (end_radius_scale - 1) / anim_frame_count;

        anim_frame = 0;
        collision_frame = 0;

        status = STATUS_ANIMING;
        // Stops any earlier wreck move so the getters fall back to the linear path.
        wreckAnimUtil.end();
    }

    public void startAnim(double x, double y, GuideBodyInfo bodyInfo, int anim_frame){
        this.anim_frame_count = anim_frame;
        // Wreck mode ends sooner: 10 frames give a collision count of 3, so the status ends on the
        // 4th tick.
        this.collision_frame_count = anim_frame / 3;
        wreckAnimUtil.start(bodyInfo, x, y);

        radius_step = (end_radius_scale - 1) / anim_frame_count;

        this.anim_frame = 0;
        collision_frame = 0;

        status = STATUS_ANIMING;
    }

    public double getAnimScale(){
        return (1 + anim_frame * radius_step);
    }

    public boolean isAiming(){
        return status == STATUS_ANIMING;
    }

    public boolean isAnimEnd(){
        return status == STATUS_ANIM_END;
    }

    public boolean isNormal(){
        return status == STATUS_NORMAL;
    }
}
