/*
 * Marker event with no fields; subscribers react to its type alone, since it has no payload.
 */
package com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents;

public class MatchFragmentBackPressEvent {

    public MatchFragmentBackPressEvent() {
    }
}
