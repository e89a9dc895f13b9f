/*
 * Carries the sender uid with two independent flags, one for the menu and one for its mask, all
 * set by the single constructor.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 如果要隐藏tab，点击空白处隐藏，可以去handler中写逻辑
 * 比如领主界面的成就、卡片、装备、更多
 */
public class RefreshUserInfoViewTabEvent {
    public String uid;//谁发
    public boolean showMenu;
    public boolean showMenuMask;

    public RefreshUserInfoViewTabEvent(String uid, boolean showMenu, boolean showMenuMask) {
        this.uid = uid;
        this.showMenu = showMenu;
        this.showMenuMask = showMenuMask;
    }
}
