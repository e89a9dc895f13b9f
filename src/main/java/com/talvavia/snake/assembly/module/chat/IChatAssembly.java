/*
 * Chat hooks: one is told after a message is sent, the other moves chat data to another user id.
 */
package com.talvavia.snake.assembly.module.chat;

import com.talvavia.snake.assembly.internal.IAssembly;

public interface IChatAssembly extends IAssembly {

    void onSendChatMsgSuccessful(Object msg, int chatType, int chatId, int msgId, String extInfo);

    void migrateChatData(String toUserId);
}
