package com.talvavia.snake.model.eventbus;

/**
 * 游戏界面销毁事件
 */
public class GameDestroyEvent {

}
