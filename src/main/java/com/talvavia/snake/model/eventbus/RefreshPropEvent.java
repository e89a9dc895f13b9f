/*
 * Carries an optional prop id; the no-argument constructor leaves it null.
 */
package com.talvavia.snake.model.eventbus;

public class RefreshPropEvent {
    public String propId;

    public RefreshPropEvent() {

    }

    public RefreshPropEvent(String propId) {
        this.propId = propId;
    }
}
