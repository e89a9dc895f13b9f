/*
 * Single-method callback interface that receives one ChatMsg from its caller.
 */
package com.talvavia.snake.module.chat.callback;

import com.talvavia.snake.model.db.model.ChatMsg;

/**
 * 发送聊天消息，添加loadding回调
 */
public interface IChatSending {
    void onMessageSending(ChatMsg message);
}
