package com.talvavia.snake.online.eventbus.event;

/**
 * 回到主界面使用的Event
 */
public class ReturnHomeEvent {
}
