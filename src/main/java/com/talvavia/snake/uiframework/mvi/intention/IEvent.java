/*
 * Holds a single public integer id and nothing else.
 */
package com.talvavia.snake.uiframework.mvi.intention;

public class IEvent {
    public int id;
}
