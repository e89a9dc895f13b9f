package com.talvavia.snake.module.gift.playGift.playImpl;

import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayData;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;

/**
 * 礼物播放回调类
 */
public interface OnGiftPlayListener<View extends GiftPlayBaseView, Data extends BasePlayData> {

    /**
     * 礼物动画播放结束的回调
     *
     * @param view 动画控件
     */
    void onStop(View view, Data displayData);

    /**
     * 礼物动画播放失败的回调
     *
     * @param view 动画控件
     */
    void onFailed(View view, Data displayData);

}
