/*
 * Callbacks fired when a named scene is entered or exited.
 */
package com.talvavia.snake.unity.base;

public interface IUnityLifecycle {
    void onEnter(String scene);
    void onExit(String scene);
}
