/*
 * Has no fields, so receivers act on the event type alone.
 */
package com.talvavia.snake.online.eventbus.event;

public class VoiceTeammateNumEvent {
}
