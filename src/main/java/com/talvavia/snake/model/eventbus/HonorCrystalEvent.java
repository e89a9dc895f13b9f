/*
 * Carries one int count, given at construction and left publicly writable.
 */
package com.talvavia.snake.model.eventbus;

public class HonorCrystalEvent {
    public int num;

    public HonorCrystalEvent(int num) {
        this.num = num;
    }
}
