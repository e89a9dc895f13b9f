/*
 * Posted to close BuyAdCardDialog; a successful close also reports the finished view.
 */
package com.talvavia.snake.module.advertisement;

public class CloseBuyAdCardEvent {
    public boolean mSuccess;

    public CloseBuyAdCardEvent(boolean success) {
        mSuccess = success;
    }
}
