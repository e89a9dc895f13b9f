/*
 * Carries no fields; an instance serves purely as a signal by its type.
 */
package com.talvavia.snake.model.eventbus;

public class RefreshCoinEvent {
}
