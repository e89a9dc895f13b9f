package com.talvavia.snake.model.manager.social.chat.internal;

/**
 * Callback that receives a message id and its new content.
 */
public interface IMsgUpdate {
    void onUpdate(String mid, String content);
}
