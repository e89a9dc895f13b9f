package com.talvavia.snake.model.eventbus;

/**
 * 加入队伍的结果事件
 */
public class JoinTeamFailEvent {

}
