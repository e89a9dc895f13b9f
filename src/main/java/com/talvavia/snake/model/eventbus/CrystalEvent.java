/*
 * Carries one int count, given at construction and left publicly writable.
 */
package com.talvavia.snake.model.eventbus;

public class CrystalEvent {
    public int num;

    public CrystalEvent(int num) {
        this.num = num;
    }
}
