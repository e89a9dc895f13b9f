package com.talvavia.snake.model.eventbus;

/**
 * 登录用户刷新事件
 * 当玩家在赛事中与其他PK时，需要显示自己的等级图标
 * 所以在用户刷新后需要刷新自己使用的勋章称号等
 */
public class UserRefreshEvent {
}
