/*
 * Holds one food item's world position, draw order, score and a three-state life cycle (normal,
 * animating, dead), with two ways of animating it. setEndXY with a point moves it in equal steps
 * toward that point. setEndXY with a body hands the motion to a GuideWreckAnimUtil that chases
 * that body's head. getAnimX advances whichever animation is active by one step and getAnimY only
 * reads the result, so each frame must call getAnimX before getAnimY. When either animation runs
 * out, the status becomes dead.
 */
package com.talvavia.snake.module.game.guidance.logic.food;

import com.talvavia.snake.module.game.guidance.logic.snake.GuideBodyInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.internal.IMesh;

/**
 * 食物属性（类似于MeshInfo）
 */
public class GuideFoodInfo implements IMesh {

    private MeshInfo meshInfo;

    /**
     * x,y为世界坐标
     */
    public float x, y;

    /**
     * 1 为正常状态  2 为动画期间  3 为死亡
     */
    private int status = STATUS_NORMAL;
    /**
     * 视觉上的
     */
    public int zorder;

    /**
     * 动画期间起始x,y
     */
    private float startX, startY;

    /**
     * 动画已执行的步数
     */
    private int curStep;

    /**
     * 动画期间,每一步
     */
    private float stepx, stepy;


    /**
     * 动画总 帧数
     */
    public int anim_frame_count=ANIM_FRAME_COUNT;
    public static final int ANIM_FRAME_COUNT = 10;



    /**
     * 当前进度 0 ~ anim_frame_count
     */
    private int currentFrame = 0;


    public int type = TYPE_FOOD;

    public static final int TYPE_FOOD = 1;
    public static final int TYPE_WRECK = 2;
    public static final int TYPE_DROP = 3;
    public static final int TYPE_SWEET = 4;

    public double score = 1;

    private GuideWreckAnimUtil wreckAnimUtil = new GuideWreckAnimUtil();	//蛇身死亡掉落


    public GuideFoodInfo() {
    }

    /**
     * 更新下一帧动画
     */
    private void refreshAnim() {
        // Example with anim_frame_count 10: calls one to ten raise curStep to 10 and the item
        // reaches the end point. The eleventh call marks it dead and leaves it there.
        if (curStep >= anim_frame_count) {
            status = STATUS_DIE;
        } else {
            curStep ++ ;
        }
        x = startX + stepx  * curStep;
        y = startY + stepy * curStep;
    }

    /**
     * 更新下一帧动画
     * 只是改变下标
     * anim_frame_count
     */
    private void refreshAnimFrame() {
        // Advances three frames per call and marks the item dead rather than stepping past the
        // last frame. With 10 frames it visits 3, 6 and 9, then dies on the fourth call.
        if((currentFrame + 3) >= anim_frame_count){
            status = STATUS_DIE;
        }else{
            currentFrame += 3;
        }
    }

    public float getAnimX() {
        if(wreckAnimUtil.isAnimaing()){
            refreshAnimFrame();
            // On the dying call currentFrame is left unchanged, so the wreck helper is refreshed
            // once more at the same frame.
            wreckAnimUtil.refreshAnim(currentFrame,anim_frame_count);
            return (float)wreckAnimUtil.getCurrentX();
        } else {
            refreshAnim();
        }

        return x;
    }



    public float getAnimY() {
        if(wreckAnimUtil.isAnimaing()){
            return (float)wreckAnimUtil.getCurrentY();
        }
        return y;
    }

    /**
     * 设置动画目标点
     *
     */
    public void setEndXY(float endX, float endY) {

        // The straight-line path starts from wherever the item currently is.
        startX = x;
        startY = y;

        stepx = (endX - startX)/ anim_frame_count;
        stepy = (endY - startY)/ anim_frame_count;

        curStep = 0;
        status = STATUS_ANIMING;

        // Stopping the wreck helper makes getAnimX take the straight-line branch instead of
        // following a body.
        wreckAnimUtil.end();
    }

    public GuideFoodInfo(float x,float y){
        this.x = x;
        this.y = y;
    }

    /**
     * 设置动画目标点
     *
     *  paramBodyInfo    目标身体
     *  paramFrameCount  动画总帧数
     */
    public void setEndXY(GuideBodyInfo paramBodyInfo,int paramFrameCount) {

        anim_frame_count = paramFrameCount;

        wreckAnimUtil.start(paramBodyInfo,x,y);

        curStep = 0;

        status = STATUS_ANIMING;

        currentFrame = 0;
    }

    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_ANIMING = 2;
    public static final int STATUS_DIE = 3;


    @Override
    public MeshInfo getMeshInfo() {
        return meshInfo;
    }

    /**
     * 是否在执行动画
     */
    public boolean isAniming() {
        return status == STATUS_ANIMING;
    }


    /**
     * 是否已死亡
     */
    public boolean isDie() {
        return status == STATUS_DIE;
    }

    public boolean isNormal() {
        return status == STATUS_NORMAL;
    }

    /**
     * 重置动画
     */
    public void resetAnim() {
        wreckAnimUtil.reset();
    }

    /**
     * 回到 正常状态
     * 不在刷新动画
     */
    public void resetStatusNormal() {
        status = STATUS_NORMAL;
    }

    @Override
    public void setMeshInfo(MeshInfo paramMeshInfo) {
        meshInfo = paramMeshInfo;
    }

}
