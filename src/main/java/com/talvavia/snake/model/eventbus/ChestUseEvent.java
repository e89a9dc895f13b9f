package com.talvavia.snake.model.eventbus;

/**
 * 宝箱使用后通知 updateTopItem
 */
public class ChestUseEvent {

}
