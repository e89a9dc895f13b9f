/*
 * Carries one int type, set by the constructor and publicly writable.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 使用首页奖励包时通知首页隐藏
 */

public class HideHomeRewardPackTipEvent {
    public int type;//目前1：登录奖励包 2：随机奖励包

    public HideHomeRewardPackTipEvent(int type) {
        this.type = type;
    }
}
