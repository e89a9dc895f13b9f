package com.talvavia.snake.online.eventbus.event;

/**
 * 房间解散事件-->好友房用
 */
public class GameDissolveEvent {
}
