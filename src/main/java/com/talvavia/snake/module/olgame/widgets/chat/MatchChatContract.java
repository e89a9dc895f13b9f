/*
 * Splits the chat preview into display calls and message handling, so the presenter reaches the
 * widget only through the View interface.
 */
package com.talvavia.snake.module.olgame.widgets.chat;

import androidx.annotation.DrawableRes;

import com.talvavia.snake.model.db.model.ChatMsg;

public interface MatchChatContract {

    interface View {
        void setTextMsg(String msg);

        void setEmojiMsg(@DrawableRes int drawableId);

        void hideEmojiView();

        void showDefaultDesc();
    }

    interface Presenter {
        void onMsgReceived(ChatMsg msg);

        void onMsgSend(ChatMsg msg);

        void registerEvent();

        void unregisterEvent();
    }
}
