/*
 * Holds one kill ball: its position, radius, score, mesh slot and an animation that starts in the
 * normal state. The animation shrinks the ball from full size to 0 over 10 frames, moving it
 * either straight to a point or along a body.
 */
package com.talvavia.snake.module.game.guidance.logic.effect;

import com.talvavia.snake.module.game.guidance.logic.snake.GuideBodyInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.internal.IMesh;

/**
 * KILL
 */
public class GuideKillInfo implements IMesh {

    public double x;

    public double y;

    public double r;

    public double score;

    private MeshInfo meshInfo;

    public static final int ANIM_FRAME_COUNT = 10;

    public GuideAnimInfo animInfo = new GuideAnimInfo(ANIM_FRAME_COUNT, 0);

    public GuideKillInfo() {
    }

    public GuideKillInfo(double x, double y, double r, double score) {
        this.x = x;
        this.y = y;
        this.r = r;
        this.score = score;
    }

    /**
     * Moves the ball from its own position to the given point.
     */
    public void startAnim(double end_x, double end_y){
        animInfo.startAnim(x, y, end_x, end_y);
    }

    /**
     * Wreck mode: the ball follows the body and ends its collision phase after a third of the
     * frames.
     */
    public void startAnim(GuideBodyInfo bodyInfo, int anim_frame_count){
        animInfo.startAnim(x, y, bodyInfo, anim_frame_count);
    }

    public boolean isAnimEnd(){
        return animInfo.isAnimEnd();
    }

    public boolean isNormal(){
        return animInfo.isNormal();
    }

    @Override
    public MeshInfo getMeshInfo() {
        return meshInfo;
    }

    @Override
    public void setMeshInfo(MeshInfo info) {
        this.meshInfo = info;
    }
}
