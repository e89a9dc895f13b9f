/*
 * Carries no data and acts purely as a type-based signal.
 */
package com.talvavia.snake.model.eventbus.clanTip;

public class ClanRedDotEvent {
    public ClanRedDotEvent() { }
}
