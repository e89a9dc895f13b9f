/*
 * Listener contract for the stages of an activity's life and for its activity and permission
 * results. Each method is handed the activity concerned, so one listener can follow several
 * activities.
 */
package com.talvavia.framework;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity callbacks fanned out by ActivityLifeCycleManager.
 */
public interface IActivityLifeCycle {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
