/*
 * Holds a single public integer state value and nothing else.
 */
package com.talvavia.snake.uiframework.mvi.intention;

public class IState {
    public int state;
}
