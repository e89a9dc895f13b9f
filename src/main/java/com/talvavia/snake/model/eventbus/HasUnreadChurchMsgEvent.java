package com.talvavia.snake.model.eventbus;

/**
 * 军团分页新消息通知需求，如果当前没有打开军团分页，要显示外置的New
 */
public class HasUnreadChurchMsgEvent {

}
