/*
 * Carries one flag; its false initializer is always overwritten by the only constructor.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 用户数据信息更新事件
 */
public class OnUserChangeEvent {
    public boolean isFromBindUser = false;
    public OnUserChangeEvent(boolean isFromBindUser) {
        this.isFromBindUser = isFromBindUser;
    }
}
