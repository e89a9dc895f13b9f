package com.talvavia.snake.online.eventbus.event;

/**
 * 组队解散事件
 */
public class GroupDissolveEvent {
    // 组队id
    public int group_id;
}
