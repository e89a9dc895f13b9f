/*
 * Abstract base for platform hooks that gives every activity lifecycle callback, the permission
 * and activity result callbacks, and a process-level onInit an empty body. A subclass overrides
 * only the events it needs. Instances are meant to be handed to PlatformServer, which calls onInit
 * and registers them for activity events.
 */
package com.talvavia.snake.system.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talvavia.framework.IActivityLifeCycle;

public abstract class IPlatform implements IActivityLifeCycle {

    // 生命周期中的初始化
    public void onInit(boolean isMainProcess, Application application) {

    }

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
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
