package com.talvavia.snake.ui.widget.anim;

/**
 * Container的标志类，所有需要 AnimationView管理生命周期的容器都需要实现
 */
public interface IAnimViewContainer {
}
