/*
 * Process-wide singleton that relays top-fragment changes to two listener slots, a general one and
 * a builder one. Creating the instance registers it with ActivityLifeCycleManager. Among the
 * activity callbacks only onResume acts: it re-reports the resumed activity's current top fragment
 * to the builder listener alone. onTopFragmentChange is called from outside with a Context,
 * resolved through ContextUtil.scanActivity before each non-null listener is notified.
 */
package com.talvavia.snake.uiframework.widget.floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvavia.framework.ActivityLifeCycleManager;
import com.talvavia.framework.IActivityLifeCycle;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;

/**
 * 优先级和管理FragmentLayout的生命周期
 */
public class FloatingWindowLifeCycle implements IActivityLifeCycle {

    /**
     * Each slot holds one listener; registering replaces the previous one, and passing null clears
     * it.
     */
    private FloatingWindowLifeCycleListener lifeCycleListener;
    private FloatingWindowLifeCycleListener builderLifeCycleListener;

    private static class SingletonHolder {
        /**
         * Holder idiom: the instance, and with it the lifecycle registration, is created on the
         * first getInstance call, and JVM class initialization makes that thread safe.
         */
        static final FloatingWindowLifeCycle instance = new FloatingWindowLifeCycle();
    }

    public static FloatingWindowLifeCycle getInstance() {
        return SingletonHolder.instance;
    }


    private FloatingWindowLifeCycle() {
        ActivityLifeCycleManager.getInstance().registerLifeCycle(this);
    }

    public void registerBuilderListener(FloatingWindowLifeCycleListener listener) {
        builderLifeCycleListener = listener;
    }

    public boolean isBuilderListenerRegister() {
        return builderLifeCycleListener != null;
    }

    public void registerListener(FloatingWindowLifeCycleListener listener) {
        lifeCycleListener = listener;
    }


    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        //恢复显示时
        if (builderLifeCycleListener != null) {
            // Nothing is reported when the activity has no FragmentManagerBase.
            FragmentManagerBase fragmentManagerBase = FragmentUtil.getFragmentManager(activity);
            if (fragmentManagerBase != null) {
                // Passes null as the previous fragment because no switch happened on resume.
                builderLifeCycleListener.onTopFragmentChange(activity, null,
                        fragmentManagerBase.getTopFragmentBase());
            }
        }

    }

    public void onTopFragmentChange(Context activity, FragmentLayoutBase beforeFragmentBase, FragmentLayoutBase fragmentBase) {
        if (lifeCycleListener != null) {
            // The general listener is notified before the builder listener; scanActivity runs once
            // per listener.
            lifeCycleListener.onTopFragmentChange(ContextUtil.scanActivity(activity), beforeFragmentBase, fragmentBase);
        }

        if (builderLifeCycleListener != null) {
            builderLifeCycleListener.onTopFragmentChange(ContextUtil.scanActivity(activity), beforeFragmentBase, fragmentBase);
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
