/*
 * Holds a Person and a flag; with no constructor the person starts null.
 */
package com.talvavia.snake.model.eventbus;

import com.talvavia.snake.model.entity.baseEntity.Person;

/**
 * 聊天侧栏发来消息selecter添加新好友事件
 */
public class NewChatFriendItemEvent {
    public Person userInfo;
    public boolean isMyTip = false;// 点退出选择我的tip
}
