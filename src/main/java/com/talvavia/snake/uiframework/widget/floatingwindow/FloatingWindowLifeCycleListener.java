/*
 * Receives the activity and the previous and new top FragmentLayoutBase; previous is null on
 * FloatingWindowLifeCycle's resume re-report.
 */
package com.talvavia.snake.uiframework.widget.floatingwindow;

import android.app.Activity;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;

public interface FloatingWindowLifeCycleListener {
    void onTopFragmentChange(Activity activity,
                             FragmentLayoutBase beforeFragmentBase, FragmentLayoutBase fragmentBase);
}
