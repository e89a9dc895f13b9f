package com.talvavia.snake.unity.event;

/**
 * unity加载事件
 */
public class UnitySplashEvent {

}
