package com.talvavia.snake.model.eventbus.user;

/********************************
 *
 * 功能描述：未成年时间限制状态变化
 ********************************/
public class InfantLimitChangeUserChangedEvent {
}
