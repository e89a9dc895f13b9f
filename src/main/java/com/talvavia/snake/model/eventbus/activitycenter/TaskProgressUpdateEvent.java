/*
 * Reports a task progress change for one activity together with whether its red dot should show.
 * Both values are set once in the constructor and are only read through the getters.
 */
package com.talvavia.snake.model.eventbus.activitycenter;

public class TaskProgressUpdateEvent {

    private int actId;  //哪一个活动修改了小红点
    private boolean needShowRedDot; //显示还是隐藏小红点

    public TaskProgressUpdateEvent(int actId, boolean needShowRedDot){
        this.actId = actId;
        this.needShowRedDot = needShowRedDot;
    }

    public int getActId() {
        return actId;
    }

    public boolean needShowRedDot(){
        return needShowRedDot;
    }

    /**
     * Produces debug text such as TaskProgressUpdateEvent{actId=5, needShowRedDot=true}.
     */
    @Override
    public String toString() {
        return "TaskProgressUpdateEvent{" +
                "actId=" + actId +
                ", needShowRedDot=" + needShowRedDot +
                '}';
    }
}
