/*
 * Receives the message list produced by an asynchronous ChatManager database query.
 */
package com.talvavia.snake.model.manager.social.chat;

import com.talvavia.snake.model.db.model.ChatMsg;

import java.util.List;

public interface ChatListCallback {
    void onResult(List<ChatMsg> result);
}
