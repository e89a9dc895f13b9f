/*
 * Keeps one process-wide stack of activities. BaseActivity pushes each one on create and removes
 * it on destroy, so callers can ask whether an activity class is open or finish every tracked
 * activity.
 */
package com.talvavia.snake.ui.activity;

import android.app.Activity;

import java.util.Stack;

public class ActivityTaskManager {

    private Stack<Activity> activityStack = new Stack<>();

    private static ActivityTaskManager sInstance = new ActivityTaskManager();

    private ActivityTaskManager() {
    }

    /**
     * 检查某个activity是否存在
     */
    public boolean containsActivity(Class<? extends Activity> activityClass){
        for (Activity activity : activityStack) {
            if (activity != null) {
                // The match is on the exact class, so an instance of a subclass does not count.
                if (activityClass == activity.getClass()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void finishAllActivities() {
        while (!activityStack.empty()) {
            // Activities are finished newest first, and pop removes each one before finish, so the
            // later popActivity from onDestroy finds nothing to remove.
            activityStack.pop().finish();
        }
    }

    public static ActivityTaskManager getInstance() {
        return sInstance;
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }



}
