/*
 * Activity lifecycle callbacks, extended by the fragment manager and the fragment lifecycle
 * interfaces.
 */
package com.talvavia.snake.lib.widget.fragmentLib.impl.lifecycle;

/**
 * 生命周期
 */
public interface IActivityBaseLifecycle {
    void onActivityStart();
    void onActivityResume();

    void onActivityPause();
    void onActivityStop();
    void onActivityDestroy();
}
