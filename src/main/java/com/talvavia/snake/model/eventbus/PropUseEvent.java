package com.talvavia.snake.model.eventbus;

/**
 * 道具的使用、宝箱的使用等 都会产生此事件，然后通知领主更新使用效果
 */
public class PropUseEvent {
}
