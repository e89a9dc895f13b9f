package com.talvavia.snake.model.eventbus.match;

/********************************
 *
 * 功能描述: 游戏中道具变化事件
 ********************************/
public class GamePropChangeEvent {
}
