/*
 * Load outcome callback; both methods default to no-ops.
 */
package com.talvavia.snake.ui.widget.anim;

/**
 * 加载动画资源的回调
 *
 */
public interface IAnimLoadCallback {
    default void onLoadSuccess() {
    }

    default void onLoadFail() {
    }
}
