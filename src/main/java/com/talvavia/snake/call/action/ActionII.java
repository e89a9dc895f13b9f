/*
 * Callback that receives two values, of types T and K.
 */
package com.talvavia.snake.call.action;

public interface ActionII<T, K> {
    void onAction(T o, K k);
}
