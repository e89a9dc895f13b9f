/*
 * Field-less event; subscribers respond to its type alone.
 */
package com.talvavia.snake.model.eventbus.clanTip;

/**
 * 战队气泡event
 */
public class ClanPopupEvent {

    public ClanPopupEvent() {
    }
}
