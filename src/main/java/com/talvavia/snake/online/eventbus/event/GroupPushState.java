/*
 * Holds a group id and a state that defaults to STATE_GROUPING (1). An object whose state is never
 * assigned therefore reads as a newly built group.
 */
package com.talvavia.snake.online.eventbus.event;

/**
 * 组队推送->队伍状态变化
 */
public class GroupPushState {
    // 组队id
    public int group_id;
    // state=1，建队；state=2，开始匹配；state=3，匹配取消
    public int state = STATE_GROUPING;

    /**
     * Only the values 1 to 3 are named here, but the state field accepts any int.
     */
    public static final int STATE_GROUPING = 1; //建队
    public static final int STATE_MATCHING = 2; //开始匹配
    public static final int STATE_MATCH_CANCEL = 3; //匹配取消

}
