package com.talvavia.snake.module.gift.playGift.playImpl;

import com.talvavia.snake.model.eventbus.home.giftPlay.PlayGiftEvent;
import com.talvavia.snake.model.eventbus.home.giftPlay.StopAllGiftEvent;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;

/**
 * 礼物播放器
 */
public interface GiftPlayer {

    /**
     * 播放礼物数据
     *
     * @param sourceData 礼物数据
     */
    void play(PlaySourceData sourceData);

    /**
     * 播放Buff数据
     */
    void playBuff(PlayGiftEvent event);

    /**
     * 停止所有礼物播放
     */
    void stopAll(StopAllGiftEvent event);


}
