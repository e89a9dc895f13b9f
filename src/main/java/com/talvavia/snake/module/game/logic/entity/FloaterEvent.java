/*
 * Holds one mutable floater count, set through the constructor.
 */
package com.talvavia.snake.module.game.logic.entity;

public class FloaterEvent {

    public int floaterCount = 0;

    public FloaterEvent(int count) {
        this.floaterCount = count;
    }
}
