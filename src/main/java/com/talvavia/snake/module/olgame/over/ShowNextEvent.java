package com.talvavia.snake.module.olgame.over;

//通知结算页显示下一个页面
public class ShowNextEvent {
}
