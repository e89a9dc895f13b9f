package com.talvavia.snake.module.hatchegg.event;

//孵蛋界面已关闭
public class HatchFragmentCloseEvent {
}
