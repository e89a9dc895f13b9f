/*
 * Carries no data; the explicit empty constructor adds nothing beyond the default.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 刷新rewardTips,参考HomeRewardTipUrl
 */

public class RefreshRewardTipsViewEvent {
    public RefreshRewardTipsViewEvent() {
    }
}
