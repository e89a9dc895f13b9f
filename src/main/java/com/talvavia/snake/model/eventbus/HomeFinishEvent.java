package com.talvavia.snake.model.eventbus;

/**
 * 首页退出消息，首页自行销毁资源
 */
public class HomeFinishEvent {
}
