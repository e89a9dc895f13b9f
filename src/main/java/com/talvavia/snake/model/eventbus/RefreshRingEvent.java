package com.talvavia.snake.model.eventbus;

/**
 * 刷新戒指
 * 拿到对方的戒指后告诉RingGiftFrame 要刷新
 */
public class RefreshRingEvent {
}
