package com.talvavia.snake.module.newbie;

/**
 * 刷新新手签到展示
 */
public class RefreshNewbieRewardStateEvent {
}
