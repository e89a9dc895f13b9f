/*
 * Pairs a uid with a source code; the FROM_ constants number the sources 0 to 3, for example
 * FROM_FANS is 2.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 显示聊天内容
 */
public class ShowChatSidebarEvent {

    public String uid;
    public int show_from;

    public static final int FROM_BROADCAST = 0;
    public static final int FROM_WORLD = 1;
    public static final int FROM_FANS = 2;
    public static final int FROM_CLAN = 3;// 从军团侧栏显示框显示个人信息
    public ShowChatSidebarEvent(String uid, int show_from) {
        this.uid = uid;
        this.show_from = show_from;
    }
}
