/*
 * Moves a wreck item toward a body's head, first backing away and then closing in. It reads the
 * head position on every call, so the target follows the moving body. start must come before
 * refreshAnim. isAnimaing stays true from start until end, reset or the final frame.
 */
package com.talvavia.snake.module.game.guidance.logic.food;

import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideBodyInfo;

/**
 * 身体 死亡后  食物  掉落 动画
 * 
 */
public class GuideWreckAnimUtil {

    //动画方向翻转点 (占总帧数的比例)
    private static final float animRate=(float) (1f/3);

    private double currentX;
    private double currentY;
    private GuideBodyInfo bodyInfo;
    private int status;
    private static final int STATUS_ANIMING=2;
    private static final int STATUS_ANIM_END=3;

    public GuideWreckAnimUtil(){
    }


    /**
     * 更新下一帧动画
     * 更新 currentX, currentY
     */
    public void refreshAnim(int currentFrame,int totalFrameCount) {

        GuidePointInfo headPoint = bodyInfo.getHeadPoint();
        if (currentFrame + 1 >= totalFrameCount ) {
            currentX = headPoint.getX();
            currentY = headPoint.getY();
            // Only reaching or passing totalFrameCount ends the animation; the frame just before
            // it only snaps to the head.
            if(currentFrame >= totalFrameCount){
                status = STATUS_ANIM_END;
            }
        } else {

            int flag;
            if (currentFrame > totalFrameCount * animRate) {
                flag = 1;
            } else {
                flag = -1;
            }

            // With 10 frames: at frame 3 (not above 3.33), it moves away by 1/8 of the gap. At
            // frame 6 it moves toward the head by 1/5. From frame 9 onward it snaps onto the head.
            currentX = currentX + (headPoint.getX() - currentX)/(totalFrameCount - currentFrame + 1)*flag;
            currentY = currentY + (headPoint.getY() - currentY)/(totalFrameCount - currentFrame + 1)*flag;

        }
    }

    public void reset(){
        currentX= 0;
        currentY = 0;
        bodyInfo = null;
        status = 0;
    }


    public void start(GuideBodyInfo paramBodyInfo, double x, double y) {
        this.status = STATUS_ANIMING;
        this.bodyInfo = paramBodyInfo;
        this.currentX = x;
        this.currentY = y;

    }

    public void end() {
      status = STATUS_ANIM_END;
    }

    public double getCurrentX(){
        return currentX;
    }

    public double getCurrentY(){
        return currentY;
    }

    /**
     * 在执行动画
     */
    public boolean isAnimaing() {
        if(status == STATUS_ANIMING && bodyInfo != null){
            return true;
        }
        return false;
    }

}
