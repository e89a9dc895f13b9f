package com.talvavia.snake.model.eventbus.home.other;

/**
 * 刷新当前头部界面的二级界面
 */
public class ActivityRefreshEvent {
}
