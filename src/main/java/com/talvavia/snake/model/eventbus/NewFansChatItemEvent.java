/*
 * Holds a ChatMsg and a flag, both assigned directly since no constructor exists; chatMsg starts
 * null.
 */
package com.talvavia.snake.model.eventbus;

import com.talvavia.snake.model.db.model.ChatMsg;

/**
 * 增加item事件(有新消息发过来，而且不在fansChatRoom，而且没有内存中没有这个对象)
 * 发送一条新的fans消息后，也应该生成对应的消息
 */
public class NewFansChatItemEvent {
    public ChatMsg chatMsg;
    public boolean isNewItem;// 是否是新生成的聊天对象，new了一个新的对象
}
