/*
 * Carries no data; posting an instance is itself the whole signal.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 礼物图鉴领取成功广播
 */
public class GiftIllustrationStateUpdateEvent {

    public GiftIllustrationStateUpdateEvent() {
    }
}
