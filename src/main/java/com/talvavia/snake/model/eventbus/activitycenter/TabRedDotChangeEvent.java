/*
 * Carries the id of the activity that changed a red dot and whether that dot should be shown or
 * hidden.
 */
package com.talvavia.snake.model.eventbus.activitycenter;

public class TabRedDotChangeEvent {

    //哪一个活动修改了小红点
    public int act_id;
    //显示还是隐藏小红点
    public boolean showOrHideRedDot;


    public TabRedDotChangeEvent(int act_id, boolean showOrHideRedDot){
        this.act_id = act_id;
        this.showOrHideRedDot = showOrHideRedDot;
    }
}
