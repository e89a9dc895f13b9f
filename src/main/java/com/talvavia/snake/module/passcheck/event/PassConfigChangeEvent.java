/*
 * Empty EventBus message posted when the pass configuration changes.
 */
package com.talvavia.snake.module.passcheck.event;

public class PassConfigChangeEvent {
}
