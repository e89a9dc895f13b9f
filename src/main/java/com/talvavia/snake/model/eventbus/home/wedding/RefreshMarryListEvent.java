package com.talvavia.snake.model.eventbus.home.wedding;

/********************************
 * 描述: 结婚刷新通知
 ********************************/
public class RefreshMarryListEvent {
}
