/*
 * Has no fields, so the event type alone is the message to subscribers.
 */
package com.talvavia.snake.model.eventbus.back;

public class BackGuideAutoJumpEvent {

    public BackGuideAutoJumpEvent(){
    }
}
