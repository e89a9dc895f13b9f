/*
 * Has no fields, so posting it is the whole message.
 */
package com.talvavia.snake.model.eventbus.gift;

public class SendFriendEvent {
    public SendFriendEvent() { }
}
