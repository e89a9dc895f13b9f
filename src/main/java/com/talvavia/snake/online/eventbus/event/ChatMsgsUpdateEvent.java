/*
 * Carries one boolean flag, given to the constructor and kept in the public field needLoadFromDB.
 */
package com.talvavia.snake.online.eventbus.event;

public class ChatMsgsUpdateEvent {
    public boolean needLoadFromDB;//需要从本地拉取

    public ChatMsgsUpdateEvent(boolean needLoadFromDB) {
        this.needLoadFromDB = needLoadFromDB;
    }
}
