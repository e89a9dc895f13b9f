package com.talvavia.snake.model.eventbus;

/**
 * 游戏退出事件
 */
public class OGameDestroyEvent {

}
