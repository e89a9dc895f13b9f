/*
 * Event with no fields that GroupEventLogic posts after it stores a pushed update of group
 * members.
 */
package com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents;

public class MatchFragmentAllEvent {

    public MatchFragmentAllEvent() {
    }

}
