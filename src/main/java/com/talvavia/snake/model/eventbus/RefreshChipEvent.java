package com.talvavia.snake.model.eventbus;

/**
 * 兑换章或消耗章的时候刷新领主碎片界面
 */
public class RefreshChipEvent {
}
