/*
 * Carries a uid paired with a level, both set by the constructor and publicly writable.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 更新魅力值等级
 */
public class CharmExpLevelEvent {
    public String uid;
    public int level;

    public CharmExpLevelEvent(String uid, int level) {
        this.uid = uid;
        this.level = level;
    }
}
