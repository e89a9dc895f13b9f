/*
 * Turns a touch down followed by a touch up into a click. The down records whether the point fell
 * inside the subclass's screen-space bounding box, and the up fires onClick only if it did.
 */
package com.talvavia.snake.uiframework.motion.internal;

public abstract class IMotionWrapper implements IMotionEvent {

    /**
    * 是否有触摸事件
    */
    private boolean isTouchDown = false;

    @Override
    public void onTouchDown(float x, float y) {
        // Reset first, so a miss after an earlier hit leaves no stale hit.
        isTouchDown = false; //一定不要漏了

        // The box test includes its edges: with x at 100 and width 50, touches from 100 to 150
        // count.
        int[] location = getScreenLocation();//注意，坐标是屏幕上的全局坐标

        //触点是否落在包围盒内
        if (x >= location[0] && x <= location[0]+getWrapperWidth() &&
                y >= location[1] && y <= location[1] + getWrapperHeight()){
                isTouchDown = true;
        }
    }

    @Override
    public void onTouchUp() {
        if (isTouchDown) {
            //只有在先经受了onTouchDown后，onTouchUp才是有效的
            onClick();
        }

        isTouchDown = false;
    }

    /**
    * 获取包围盒的屏幕坐标
    */
    public abstract int[] getScreenLocation();

    /**
    * 获取包围盒的高
    */
    public abstract int getWrapperHeight();

    /**
    * 获取包围盒的宽
    */
    public abstract int getWrapperWidth();

    public abstract void onClick();


    public void release() {

    }
}
