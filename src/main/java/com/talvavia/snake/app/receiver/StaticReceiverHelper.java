/*
 * Switches manifest-declared receivers on and off through the PackageManager, driven by activity
 * lifecycle callbacks. Once registerLifeCycle hands the shared instance to
 * ActivityLifeCycleManager, an activity resuming enables every listed receiver and an activity
 * pausing disables them all. The receiver list is fixed at construction, and the single instance
 * comes from a lazy holder class.
 */
package com.talvavia.snake.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.jpush.android.service.PushReceiver;

import com.talvavia.framework.ActivityLifeCycleManager;
import com.talvavia.framework.IActivityLifeCycle;
import com.talvavia.snake.lib.util.UtilConfig;

import java.util.ArrayList;
import java.util.List;

// 用于动态开启关闭静态广播
public class StaticReceiverHelper implements IActivityLifeCycle {
    //存放需要过滤的常驻广播
    private final List<Class<? extends BroadcastReceiver>> mBroadcastReceiverList;

    public StaticReceiverHelper() {
        mBroadcastReceiverList = new ArrayList<>();
        // These are the receivers put under resume/pause control. Adding a class here gives it the
        // same treatment, and the class must be a component of this app's package for the
        // ComponentName to resolve.
        mBroadcastReceiverList.add(NetworkChangeReceiver.class);
        mBroadcastReceiverList.add(PushReceiver.class);
    }

    public void enableStaticReceiver(boolean enable) {
        PackageManager pm = UtilConfig.getApplication().getPackageManager();
        int flag = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        for (Class<? extends BroadcastReceiver> receiver : mBroadcastReceiverList) {
            ComponentName componentName = new ComponentName(UtilConfig.getApplication(), receiver);
            // DONT_KILL_APP keeps the running process alive while the component state changes. The
            // enabled state persists until it is set again.
            pm.setComponentEnabledSetting(componentName, flag, PackageManager.DONT_KILL_APP);
        }
    }

    public static StaticReceiverHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class defers building the instance until getInstance first runs. JVM class
     * initialization makes that construction happen once.
     */
    private static class SingletonHolder {
        private static final StaticReceiverHelper instance = new StaticReceiverHelper();
    }

    public static void registerLifeCycle() {
        ActivityLifeCycleManager.getInstance().registerLifeCycle(getInstance());
    }
        
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        enableStaticReceiver(true);
    }

    @Override
    public void onPause(Activity activity) {
        enableStaticReceiver(false);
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
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
