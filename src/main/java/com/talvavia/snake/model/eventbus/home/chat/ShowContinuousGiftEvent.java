/*
 * Wraps one GiftDataModel reference in a public field, set by the constructor without a null check
 * or copy.
 */
package com.talvavia.snake.model.eventbus.home.chat;

import com.talvavia.snake.module.gift.sendGift.GiftDataModel;

public class ShowContinuousGiftEvent {

    public GiftDataModel dataModel;

    public ShowContinuousGiftEvent(GiftDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
