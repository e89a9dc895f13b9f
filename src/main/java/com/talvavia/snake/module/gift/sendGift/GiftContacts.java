/*
 * Process-wide mutable flags shared through static fields, both starting false.
 */
package com.talvavia.snake.module.gift.sendGift;

/**
 * 发送礼物相关的状态
 */

public final class GiftContacts {

    public static boolean giftSendLayerShow = false;
    public static boolean shouldDelayGiftAnim = false;

}
