/*
 * Empty EventBus message posted when pass experience changes.
 */
package com.talvavia.snake.module.passcheck.event;

public class PassExpChangeEvent {
}
