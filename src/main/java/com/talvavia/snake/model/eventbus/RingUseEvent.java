/*
 * Carries no fields; an instance signals by its type alone.
 */
package com.talvavia.snake.model.eventbus;

public class RingUseEvent {
}
