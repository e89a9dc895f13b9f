/*
 * Contract for views that must release resources when their binder detaches.
 */
package com.talvavia.snake.uiframework.widget.extension;

/**
 * 需要dispose的view
 */
public interface IDisposeView {

    void disposeView();
}
