/*
 * Carries an upgrade flag with the current experience and level, all final, so receivers can read
 * but not reassign them.
 */
package com.talvavia.snake.model.eventbus;

/**
 * VIP等级改变事件
 */
public class UserVipExpChangeEvent {
    public final boolean isUpgraded;
    public final int currExp;
    public final int currLevel;


    public UserVipExpChangeEvent(boolean isUpgraded, int currExp, int currLevel) {
        this.isUpgraded = isUpgraded;
        this.currExp = currExp;
        this.currLevel = currLevel;
    }
}
