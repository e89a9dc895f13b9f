/*
 * Pairs a GiftDetail with the GiftSendCallEvent it came from. Both fields are final, so receivers
 * see exactly the references given to the constructor, though those objects may still change.
 */
package com.talvavia.snake.model.eventbus;

import com.talvavia.snake.model.entity.gift.GiftDetail;
import com.talvavia.snake.model.eventbus.gift.GiftSendCallEvent;

/**
 * 在礼物点亮详情页发送礼物，都需要发送此事件
 *
 * 一般只在礼物图鉴页面接收此事件，并刷新图鉴
 *
 */
public class GiftLightUpDetailSentGiftEvent {

    // 礼物点亮详情
    public final GiftDetail giftDetail;
    // 原始发送事件
    public final GiftSendCallEvent originEvent;

    public GiftLightUpDetailSentGiftEvent(GiftDetail giftDetail, GiftSendCallEvent originEvent) {
        this.giftDetail = giftDetail;
        this.originEvent = originEvent;
    }
}
