/*
 * Carries no data, and subscribers react only to its arrival.
 */
package com.talvavia.snake.model.eventbus.gift;

public class PackGiftChangeEvent { //背包礼物有变化

    public PackGiftChangeEvent() { }
}
