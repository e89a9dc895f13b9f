package com.talvavia.snake.model.eventbus.home.reward;

/**
 * 排行榜刷新
 */
public class RankListRefreshEvent {
}
