/*
 * Callback contract for app resume, pause, foreground and background changes.
 */
package com.talvavia.snake.app;

/**
 * App状态改变监听器
 */
public interface OnAppStateChangeListener {

    void onAppResume();
    void onAppPause();
    void onForeground();
    void onBackground();
}
