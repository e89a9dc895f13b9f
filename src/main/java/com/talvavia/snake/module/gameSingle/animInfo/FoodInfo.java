/*
 * Per-food state for the eaten animation. A food starts normal. setEndXY switches it to animating,
 * derives the frame count from distance and starts a WreckAnimUtil toward the snake. Each
 * processAniming call then advances one step until the count is passed, after which the food is
 * dead. Every status change sets the dirty flag held in DirtyData, and getAnimScale shrinks the
 * radius along an accelerating curve.
 */
package com.talvavia.snake.module.gameSingle.animInfo;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.talvavia.snake.game.glbase.ITransform;
import com.talvavia.snake.module.gameSingle.gameObject.util.DirtyData;
import com.talvavia.snake.module.gameSingle.gameObject.util.WreckAnimUtil;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.internal.IMesh;

public class FoodInfo implements IMesh {
    public float x;
    public float y;

    public FoodInfo() {
    }

    public FoodInfo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public double r;

    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_ANIMING = 2;
    public static final int STATUS_DIE = 3;
    /**
     * Status moves from normal to animating to dead; resetStatusNormal or setDie can jump it
     * directly.
     */
    private int status = STATUS_NORMAL;

    public boolean isAniming() {
        return status == STATUS_ANIMING;
    }

    public boolean isNormal() {
        return status == STATUS_NORMAL;
    }

    public boolean isDie() {
        return status == STATUS_DIE;
    }

    public static final int ANIM_FRAME_COUNT = 20;
    /**
     * Replaced on each setEndXY call by processDuration, which clamps it to 18..40.
     */
    public int anim_frame_count = ANIM_FRAME_COUNT;
    public double end_radius_scale = 0.4f;
    public double score = 1;
    /**
     * Set to (end_radius_scale - 1) / frame count; for example, -0.6 / 20 = -0.03.
     */
    public double radius_step;

    private DirtyData dirtyData = new DirtyData();
    public int tag;

    public float getAnimX() {
        return (float) wreckAnimUtil.getCurrentX();
    }

    public float getAnimY() {
        return (float) wreckAnimUtil.getCurrentY();
    }

    /**
     * x and y take the end point before processDuration runs, so the measured distance is from the
     * snake's point to the end point, not from the food's old position.
     */
    public void setEndXY(float end_x, float end_y, ITransform snakeInfo) {
        this.x = end_x;
        this.y = end_y;
        anim_frame_count = processDuration(snakeInfo);
        radius_step = (end_radius_scale - 1) / anim_frame_count;
        wreckAnimUtil.start(snakeInfo, end_x, end_y);
        curStep = 0;
        status = STATUS_ANIMING;
        setDirty(true);
    }

    /**
     * Uses the food's current position as the end point.
     */
    public void setEndXY(ITransform snakeInfo) {
        setEndXY(x, y, snakeInfo);
    }

    private int processDuration(ITransform snakeInfo) {
        return processDuration(snakeInfo.getPoint().getX(), snakeInfo.getPoint().getY());
    }

    public void processAniming() {
        if (status == STATUS_ANIMING) {
            refreshAnim();
        }
    }

    private int curStep;

    private void refreshAnim() {

        setDirty(true);
        curStep++;
        // Steps 1..anim_frame_count refresh the animation; the step after the last one marks the
        // food dead and resets the animation instead.
        if (curStep > anim_frame_count) {
            status = STATUS_DIE;
            wreckAnimUtil.reset();
            return;
        }

        wreckAnimUtil.refreshAnim(curStep, anim_frame_count);

    }

    /**
     * 设置死亡状态
     */
    public void setDie() {
        status = STATUS_DIE;
        setDirty(true);
    }

    public void resetAnim() {
        wreckAnimUtil.reset();
    }

    private int processDuration(double end_x, double end_y) {
        double x_step = Math.abs(end_x - this.x);
        double y_step = Math.abs(end_y - this.y);
        // Frames = distance / 0.03, clamped to 18..40. For example, distance 0.9 gives 30 frames,
        // 0.3 gives 10 raised to 18, and 3 gives 100 cut to 40.
        int frame = (int) (Math.sqrt(Math.pow(x_step, 2) + Math.pow(y_step, 2)) / (SpeedFactor));
        frame = Math.max(frame, MinFrame);
        frame = Math.min(frame, MaxFrame);
        return frame;
    }

    static final int MinFrame = 18;
    static final float SpeedFactor = 0.03f;
    static final int MaxFrame = 40;


    public double getAnimScale() {
        // At step 0 the scale is 1, and at or after the last step it is end_radius_scale. At step
        // 10 of 20, r is 0.5 and the default AccelerateInterpolator gives 0.25, so the scale is 1
        // - 0.6 * 0.25 = 0.85.
        if (curStep >= anim_frame_count) {
            return end_radius_scale;
        } else {
            float r = ((float) curStep) / anim_frame_count;
            return 1 + (end_radius_scale - 1) * animRate.getInterpolation(r);
        }
    }

    private WreckAnimUtil wreckAnimUtil = new WreckAnimUtil();

    private static final Interpolator animRate = new AccelerateInterpolator();

    @Override
    public MeshInfo getMeshInfo() {
        return meshInfo;
    }

    private MeshInfo meshInfo;

    @Override
    public void setMeshInfo(MeshInfo meshInfo) {
        this.meshInfo = meshInfo;
    }

    public boolean isDirty() {
        return dirtyData.isDirty();
    }

    public void setDirty(boolean dirty) {
        dirtyData.setDirty(dirty);
    }

    public void resetStatusNormal() {
        status = STATUS_NORMAL;
        setDirty(true);
    }

    public int zorder;
}
