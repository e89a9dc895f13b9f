/*
 * Carries one type code; the no-argument constructor leaves mType at 0.
 */
package com.talvavia.snake.model.eventbus;

public class RefreshStoreGoodsEvent {
    public int mType;//0 为item 1 为chip

    public RefreshStoreGoodsEvent(int type) {
        mType = type;
    }

    public RefreshStoreGoodsEvent() {

    }
}
