/*
 * Implements IActivityLifeCycle with every callback empty. Supplying it where the interface is
 * required makes lifecycle, activity-result and permission-result events have no effect.
 */
package com.talvavia.snake.lib.media;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.framework.IActivityLifeCycle;

/**
 * Holds no state, so one instance can serve several activities without carrying data between them.
 */
public class ActivityLifeCycleImpl implements IActivityLifeCycle {
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
