package com.talvavia.snake.online.eventbus.event;

/**
 * 界面关闭事件：抢金币结算页面
 */
public class CloseRewardEvent {
}
