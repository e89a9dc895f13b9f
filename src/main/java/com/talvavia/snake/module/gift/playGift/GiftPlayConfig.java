/*
 * Holds the gift animation timeout.
 */
package com.talvavia.snake.module.gift.playGift;

public class GiftPlayConfig {

    /**
     * 10 * 1000 = 10,000 ms; canPlay drops data older than this.
     */
    public static final long StandLoadAnimDelay = 10 * 1000; // 礼物动画距离发生时间的超时时长

}
