/*
 * Pairs a tab index with a show-or-hide red-dot flag, both given to the constructor and publicly
 * writable.
 */
package com.talvavia.snake.model.eventbus;

public class RefreshUserInfoViewTabRedDotEvent {

    //对应UserInfoViewPagerTabMenu的(ALL_TABS)type, 此处从1开始
    public int tab;
    public boolean showRedDot;

    public RefreshUserInfoViewTabRedDotEvent(int tab, boolean showRedDot) {
        this.tab = tab;
        this.showRedDot = showRedDot;
    }
}
