/*
 * Empty marker type with no fields; its type alone is the signal.
 */
package com.talvavia.snake.model.eventbus.user;

public class LoginLimitEvent {
}
