/*
 * Event with no fields that GroupEventLogic posts after it clears group state on a dissolve or a
 * kick.
 */
package com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents;

public class MatchFragmentGroupDissolveEvent {

    public MatchFragmentGroupDissolveEvent() {
    }


}
