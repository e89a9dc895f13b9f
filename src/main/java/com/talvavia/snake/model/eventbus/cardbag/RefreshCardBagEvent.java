/*
 * Carries no data; subscribers react only to its type being posted.
 */
package com.talvavia.snake.model.eventbus.cardbag;

public class RefreshCardBagEvent {
    public RefreshCardBagEvent(){}
}
