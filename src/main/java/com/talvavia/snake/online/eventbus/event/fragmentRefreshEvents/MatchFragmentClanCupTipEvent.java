/*
 * Marker event with no fields; its arrival alone starts subscriber handling.
 */
package com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents;

/**
 * 公会杯提醒的消息
 */

public class MatchFragmentClanCupTipEvent {

    public MatchFragmentClanCupTipEvent() {
    }
}
