/*
 * Singleton that, once init registers it with the application from UtilConfig, logs activity
 * started, resumed, paused, stopped, save-state and destroyed events through InfoLog. Each line
 * carries the activity's simple class name.
 */
package com.talvavia.snake.lib.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talvavia.snake.lib.log.InfoLog;
import com.talvavia.snake.lib.util.UtilConfig;

public class ActivityLifeCycleOwner implements Application.ActivityLifecycleCallbacks {

    /**
     * Tag shared by every lifecycle log line, so all of them can be filtered together.
     */
    public static final String ACTIVITY = "activity";

    private ActivityLifeCycleOwner() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * creates the single instance exactly once, even across threads.
     */
    private static class SingletonHolder {
        static final ActivityLifeCycleOwner instance = new ActivityLifeCycleOwner();
    }

    public static ActivityLifeCycleOwner getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * UtilConfig must already hold the application, because the callbacks are registered on it
     * here.
     */
    public void init() {
        UtilConfig.getApplication().registerActivityLifecycleCallbacks(this);
    }

    /**
     * Intentionally empty, so activity creation is never logged.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        InfoLog.getInstance().d(ACTIVITY,"onActivityStarted: "+activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityResumed(Activity activity) {
        InfoLog.getInstance().d(ACTIVITY,"onActivityResumed: "+activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        InfoLog.getInstance().d(ACTIVITY,"onActivityPaused: "+activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        InfoLog.getInstance().d(ACTIVITY,"onActivityStopped: "+activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        InfoLog.getInstance().d(ACTIVITY,"onActivitySaveInstanceState: "+activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        InfoLog.getInstance().d(ACTIVITY,"onActivityDestroyed: "+activity.getClass().getSimpleName());
    }
}
