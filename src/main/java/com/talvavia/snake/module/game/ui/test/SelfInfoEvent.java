/*
 * Wraps a single public body count, set through the constructor.
 */
package com.talvavia.snake.module.game.ui.test;

/**
 * @Description: 自身变化的信息变更，更新ui
 */
public class SelfInfoEvent {
    public int bodyCount;

    public static void sendEvent(boolean revival, int wreck){
    }

    public SelfInfoEvent(int bodyCount) {
        this.bodyCount = bodyCount;
    }
}
