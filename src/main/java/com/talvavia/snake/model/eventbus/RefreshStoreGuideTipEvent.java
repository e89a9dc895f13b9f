/*
 * Carries no data; the explicit empty constructor adds nothing beyond the default.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 商店新手引导状态变化
 * 用于在点击了×以后刷新下次获得金币界面
 */

public class RefreshStoreGuideTipEvent {
    public RefreshStoreGuideTipEvent() {
    }
}
