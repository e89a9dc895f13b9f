/*
 * Expression icon data for a snake: expressionType picks one of nine kinds. rw and rh are base
 * sizes scaled by the current scale animation. getTimeAlpha fades by frame progress.
 */
package com.talvavia.snake.agame.game.point;

/**
 * @module 战斗
 */
public class ASnakeExpressionInfo extends AAnimInfo {
    //定义表情类型
    public static final int EXPRESSION_TYPE_TIME = 1;
    public static final int EXPRESSION_TYPE_BATTERY = 2;
    public static final int EXPRESSION_TYPE_DOUBLE_SCORE = 3;
    public static final int EXPRESSION_TYPE_MAGNET = 4;
    public static final int EXPRESSION_TYPE_COIN = 5;
    public static final int EXPRESSION_TYPE_CORDIAL = 6;
    public static final int EXPRESSION_TYPE_HELMET = 7;
    public static final int EXPRESSION_TYPE_INVINCIBLE = 8;
    public static final int EXPRESSION_TYPE_HAMBURGER = 9;

    // 表情类型
    public int expressionType;
    public double rw;
    public double rh;

    /**
     * Defaults to 210, and pooling does not reset it.
     */
    public int stayTimeFrame = 210;

    public ASnakeExpressionInfo() {

    }


    /*
     * public
     */
    // 获取缩放
    public double getRw() {
        return rw * getScaleLinear();
    }

    // 获取缩放
    public double getRh() {
        return rh * getScaleLinear();
    }

    // 倒计时动画的alpha值
    public double getTimeAlpha() {
        // In the last fifth of the frames the alpha is pinned near 1; before that it interpolates.
        // For example, start 0, end 1, count 100 and frame 40 give 0.4.
        if (animFrameCur > (animFrameCount * 0.8)) {
            return 0.9999;
        }
        return alphaStart + ((animFrameCur * 1.0) / (animFrameCount * 1.0)) * (alphaEnd - alphaStart);
    }

    /*
     * override
     */
    @Override
    public <T extends APointInfo> void copyTo(T point) {
        // Of this class's own fields, only expressionType is copied; rw, rh and stayTimeFrame are
        // not.
        super.copyTo(point);
        if (point instanceof ASnakeExpressionInfo) {
            ASnakeExpressionInfo expInfo = (ASnakeExpressionInfo)point;
            expInfo.expressionType = expressionType;
        }
    }

    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        expressionType = 0;
        rw = 0;
        rh = 0;
    }
}
