/*
 * Wraps one HomePrivilegeBroadcast set at construction; the field is private with only a getter,
 * so it cannot be repointed later.
 */
package com.talvavia.snake.model.eventbus;

import com.talvavia.snake.model.entity.home.HomePrivilegeBroadcast;

public class HomePrivilegeBroadcastEvent {

    private HomePrivilegeBroadcast broadcast;

    public HomePrivilegeBroadcastEvent(HomePrivilegeBroadcast broadcast) {
        this.broadcast = broadcast;
    }

    public HomePrivilegeBroadcast getBroadcast() {
        return broadcast;
    }
}
