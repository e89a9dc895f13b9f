package com.talvavia.snake.model.eventbus;

/**
 * 首页界面展示的事件
 * 可以做一些轻量级搞负担的依赖此事件的任务
 */
public class HomeViewShowEvent {
}
