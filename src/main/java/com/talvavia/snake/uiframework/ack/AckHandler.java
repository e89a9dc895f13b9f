/*
 * Static entry point routing activity and permission results to one-shot callbacks keyed by
 * request code. The first register or start call hooks an AckHandler into
 * ActivityLifeCycleManager; its result callbacks forward to a shared ActivityResultDispatcher,
 * which calls and removes the matching listener. The start methods store the listener before
 * launching, so it is in place when the result comes back.
 */
package com.talvavia.snake.uiframework.ack;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.talvavia.framework.ActivityLifeCycleManager;
import com.talvavia.framework.IActivityLifeCycle;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AckHandler implements IActivityLifeCycle {
    private static final AtomicBoolean mInit = new AtomicBoolean(false);
    private static final ActivityResultDispatcher mDispatcher = new ActivityResultDispatcher();

    /**
     * Listeners are reached only through this lifecycle hook, so every public entry point runs
     * this before storing anything.
     */
    private static void checkInit() {
        if (mInit.get()) {
            return;
        }

        ActivityLifeCycleManager.getInstance().registerLifeCycle(new AckHandler());
        mInit.set(true);
    }

    /**
     * 监听Activity返回结果，
     * 需要使用{@link AckHandler#start(Activity, Intent, int, IOnActivityResult)}启动Activity
     */
    public static void register(int resultCode, IOnActivityResult listener) {
        checkInit();
        mDispatcher.registerActivityResult(resultCode, listener);
    }

    /**
     * 注册结果监听并启动Activity
     */
    public static void start(Activity activity, Intent intent, int resultCode, IOnActivityResult listener) {
        checkInit();
        mDispatcher.registerActivityResult(resultCode, listener);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * 监听权限申请结果
     */
    public static void register(int resultCode, IOnPermissionsResult listener) {
        checkInit();
        mDispatcher.registerPermissionsResult(resultCode, listener);
    }

    /**
     * The listener goes into the permissions map, so it is matched against permission results
     * delivered with this code.
     */
    public static void start(Activity activity, Intent intent, int resultCode, IOnPermissionsResult listener) {
        checkInit();
        mDispatcher.registerPermissionsResult(resultCode, listener);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * Dispatch goes by request code alone; which activity received the result is not used.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mDispatcher.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The remaining lifecycle callbacks are required by IActivityLifeCycle and do nothing here.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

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
}
