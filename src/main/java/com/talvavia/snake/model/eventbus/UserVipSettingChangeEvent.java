/*
 * Carries no data; the explicit empty constructor matches the default one.
 */
package com.talvavia.snake.model.eventbus;

/**
 * VIP专属功能设置变化的事件
 */
public class UserVipSettingChangeEvent {

    public UserVipSettingChangeEvent() {
    }
}
