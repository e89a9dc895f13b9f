/*
 * Holds a from code in a package-private field, set by the constructor.
 */
package com.talvavia.snake.model.eventbus.home.giftPlay;

// 停止全部礼物的播放
public class StopAllGiftEvent {
    int from;

    public StopAllGiftEvent(int from) {
        this.from = from;
    }
}
