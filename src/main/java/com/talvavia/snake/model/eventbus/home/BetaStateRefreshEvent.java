/*
 * Empty class with no fields; an instance carries only its type.
 */
package com.talvavia.snake.model.eventbus.home;

public class BetaStateRefreshEvent {
}
