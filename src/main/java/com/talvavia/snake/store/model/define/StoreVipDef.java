/*
 * Request type codes for claiming level or weekly member rewards.
 */
package com.talvavia.snake.store.model.define;

public interface StoreVipDef {
    /**
     * 请求领取等级奖励
     */
    int TAKE_LEVEL_REWARD = 1;

    /**
     * 请求领取会员周奖励
     */
    int TAKE_WEEK_REWARD = 2;
}
