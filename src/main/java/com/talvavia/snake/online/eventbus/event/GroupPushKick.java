package com.talvavia.snake.online.eventbus.event;

/**
 * 组队推送->被踢
 */
public class GroupPushKick {
    // 组队id
    public int group_id;
}
