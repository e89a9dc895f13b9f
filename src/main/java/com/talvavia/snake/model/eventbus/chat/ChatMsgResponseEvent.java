/*
 * Holds the result of sending a chat message, where only code 200 counts as success.
 */
package com.talvavia.snake.model.eventbus.chat;

/**
 * 聊天消息发送结果
 */
public class ChatMsgResponseEvent {
    public String mid;
    public int code ;
    public String desc;

    public boolean isSuccess(){
        return code == 200;
    }
}
