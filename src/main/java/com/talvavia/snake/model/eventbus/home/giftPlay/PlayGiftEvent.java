/*
 * Extends PlaySourceData, handing the gift model, uid, isNoMore flag and play time straight to its
 * constructor, and adds one optional GiftBuffAnimInfo slot.
 */
package com.talvavia.snake.model.eventbus.home.giftPlay;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.config.gift.GiftBuffAnimInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;

public class PlayGiftEvent extends PlaySourceData {

    public PlayGiftEvent(@NonNull GiftModel giftModel, int uid, boolean isNoMore, int playTime) {
        super(giftModel, uid, isNoMore, playTime);
    }

    public GiftBuffAnimInfo getGiftBuffAnimInfo() {
        return this.giftBuffAnimInfo;
    }

    public void setGiftBuffAnimInfo(GiftBuffAnimInfo giftBuffAnimInfo) {
        this.giftBuffAnimInfo = giftBuffAnimInfo;
    }

    /**
     * Is null after construction and stays null until setGiftBuffAnimInfo is called, so callers of
     * getGiftBuffAnimInfo must handle null.
     */
    private GiftBuffAnimInfo giftBuffAnimInfo;
}
