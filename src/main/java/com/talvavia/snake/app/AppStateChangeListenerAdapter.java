/*
 * Implements every OnAppStateChangeListener callback as a no-op, so a listener can extend it and
 * override only the callbacks it needs.
 */
package com.talvavia.snake.app;

public class AppStateChangeListenerAdapter implements OnAppStateChangeListener {
    @Override
    public void onAppResume() {

    }

    @Override
    public void onAppPause() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }
}
