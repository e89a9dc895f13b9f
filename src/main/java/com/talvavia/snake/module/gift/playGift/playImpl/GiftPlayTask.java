package com.talvavia.snake.module.gift.playGift.playImpl;

import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayData;

/**
 * 播放队列中的某一个播放动作
 */
public interface GiftPlayTask<Data extends BasePlayData>  {

    /**
     * 播放逻辑
     *
     * @param data 动画控件 & 数据
     */
    void play(Data data);
}
