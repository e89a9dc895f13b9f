/*
 * Cancellation flag for one play; PlaySourceData creates it and BasePlayData keeps the same
 * reference, and the AtomicBoolean lets any thread set or read it.
 */
package com.talvavia.snake.module.gift.playGift.playerRepository.model;

import java.util.concurrent.atomic.AtomicBoolean;

public class BasePlayTask {
    public AtomicBoolean isCancelled = new AtomicBoolean(false);

    public void cancel() {
        isCancelled.set(true);
    }

    public boolean isCancelled() {
        return isCancelled.get();
    }
}
