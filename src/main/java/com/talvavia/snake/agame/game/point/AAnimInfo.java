/*
 * Per-frame linear animation state for game points. The setters record start and end values for x,
 * y, scale and alpha, and setAnim sets the length and resets the frame counter. Each get...Linear
 * method interpolates by the ratio animFrameCur / animFrameCount. Callers advance the counter;
 * AFrameAnimInfo does it in getCurrentTexture, and the getters return the same value until it
 * changes. copyTo and onPushToRecyclerPool extend the parent chain, so copies carry this state and
 * pooled objects drop part of it.
 */
package com.talvavia.snake.agame.game.point;

public class AAnimInfo extends AFoodInfo{

    // 起点x , y
    protected double startX;
    protected double startY;

    // 终点x , y
    protected double endX;
    protected double endY;

    /**
     * The scale and alpha pairs are set only through setAnimScaleLinear and setAnimAlphaLinear.
     */
    protected double scaleEnd;
    protected double scaleStart;

    protected double alphaEnd;
    protected double alphaStart;

    // 动画总帧数
    public int animFrameCount = 0;

    // 当前动画的帧
    public int animFrameCur = 0;

    // 线性移动所需的帧数
    public static final int animFrameCountLinear = 10;



    /*
     * override
     */
    @Override
    public <T extends APointInfo> void copyTo(T point) {
        super.copyTo(point);

        // The fields are copied only when the target is itself an AAnimInfo; for any other
        // APointInfo, only the parent fields are copied.
        if (point instanceof AAnimInfo) {
            AAnimInfo pointInfo = (AAnimInfo)point;
            pointInfo.startX = startX;
            pointInfo.startY = startY;
            pointInfo.endX = endX;
            pointInfo.endY = endY;
            pointInfo.scaleStart = scaleStart;
            pointInfo.scaleEnd = scaleEnd;
            pointInfo.alphaStart = alphaStart;
            pointInfo.alphaEnd = alphaEnd;
            pointInfo.animFrameCount = animFrameCount;
            pointInfo.animFrameCur = animFrameCur;
        }
    }

    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        // Clears the motion endpoints and the frame counters before pooling; the scale and alpha
        // pairs keep their values until they are set again.
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
        animFrameCount = 0;
        animFrameCur = 0;
    }

    /*
     * public
     */
    // 获取当前动画的进度
    public double getAlphaLinear(){
        // Once the counter passes the total, the end value is returned as is; when it equals the
        // total, the formula below already yields the end value.
        if (animFrameCur > animFrameCount) {
            // 动画结束
            return alphaEnd;

        } else {
            double process = (animFrameCur * 1.0) / (animFrameCount * 1.0);
            // Linear interpolation: with alphaStart 0, alphaEnd 1, animFrameCount 10 and
            // animFrameCur 4, the progress is 0.4 and the result is 0.4.
            return alphaStart + process * (alphaEnd - alphaStart);
        }
    }

    // 获取当前x的动画进度
    public double getAnimXLinear(){
        if (animFrameCur > animFrameCount) {
            // 动画结束
            return endX;

        } else {
            double process = (animFrameCur * 1.0) / (animFrameCount * 1.0);
            // Example: startX 0, endX 100, animFrameCount 10 and animFrameCur 3 give 30.
            return startX + process * (endX - startX);
        }
    }

    // 获取当前y的动画进度
    public double getAnimYLinear(){
        if (animFrameCur > animFrameCount) {
            // 动画结束
            return endY;

        } else {
            double process = (animFrameCur * 1.0) / (animFrameCount * 1.0);
            return startY + process * (endY - startY);
        }
    }

    // 获取当前动画的进度
    public double getScaleLinear(){
        if (animFrameCur > animFrameCount) {
            // 动画结束
            return scaleEnd;

        } else {
            double process = (animFrameCur * 1.0) / (animFrameCount * 1.0);
            return scaleStart + ((scaleEnd - scaleStart) * process);
        }
    }

    // 设置动画
    public void setAnim(int frameCount) {
        // Restarting from frame 0 makes every get...Linear method return its start value until the
        // counter is advanced.
        animFrameCur = 0;
        animFrameCount = frameCount;
    }

    // 直线方向的透明度改变
    public void setAnimAlphaLinear(double alphaStart, double alphaEnd){
        this.alphaStart = alphaStart;
        this.alphaEnd = alphaEnd;
    }

    // 直线方向的x坐标移动
    public void setAnimXLinear(double startX, double endX) {
        this.startX = startX;
        this.endX = endX;
    }

    // 直线方向x,y坐标移动
    public void setAnimXYLinear(double endX, double endY) {
        // The start point is the current position, so x and y must already hold where the motion
        // begins.
        this.startX = this.x;
        this.startY = this.y;
        this.endX = endX;
        this.endY = endY;
    }

    // scale
    public void setAnimScaleLinear(double scaleStart, double scaleEnd) {
        this.scaleStart = scaleStart;
        this.scaleEnd = scaleEnd;
    }

    // 直线方向y坐标移动
    public void setAnimYLinear(double startY, double endY){
        this.startY = startY;
        this.endY = endY;
    }

}
