package com.talvavia.snake.model.eventbus;

/**
 * 显示快捷消息侧滑菜单的事件
 */
public class ShowShortcutMsgEvent {

}
