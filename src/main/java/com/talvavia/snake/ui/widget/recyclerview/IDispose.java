/*
 * Declares a single onDispose callback for implementers to release resources.
 */
package com.talvavia.snake.ui.widget.recyclerview;

public interface IDispose {
    void onDispose();
}
