/*
 * Fans Activity lifecycle callbacks out to registered listeners and remembers the last lifecycle
 * stage it was told about. A host calls the on* methods. Each stage method first records the
 * matching LifeCycleEnum value and then forwards the call to every listener in registration order.
 * onActivityResult and onRequestPermissionsResult forward without changing the recorded stage. One
 * shared instance is reached through getInstance.
 */
package com.talvavia.framework;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifeCycleManager implements IActivityLifeCycle {

    /**
     * Copy-on-write list, so listeners may register or unregister while a callback loop runs, even
     * from inside a callback. The running loop keeps iterating the snapshot taken when it began.
     */
    private List<IActivityLifeCycle> activityLifeCycles = new CopyOnWriteArrayList<>();
    /**
     * Stays ON_NONE until the first stage callback arrives; returned by getCurrentLifeCycle.
     */
    private LifeCycleEnum lifeCycleEnum = LifeCycleEnum.ON_NONE;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (IActivityLifeCycle lifeCycle : activityLifeCycles) {
            lifeCycle.onActivityResult(activity,requestCode,resultCode,data);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // The stage is set before the listeners run, so a listener that calls getCurrentLifeCycle
        // during onCreate already sees ON_CREATE; the same holds for the other stage methods.
        lifeCycleEnum = LifeCycleEnum.ON_CREATE;
        for (IActivityLifeCycle lifeCycle : activityLifeCycles) {
            lifeCycle.onCreate(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        lifeCycleEnum = LifeCycleEnum.ON_DESTROY;
        for (IActivityLifeCycle lifeCycle : activityLifeCycles) {
            lifeCycle.onDestroy(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        lifeCycleEnum = LifeCycleEnum.ON_PAUSE;
        for (IActivityLifeCycle lifeCycle : activityLifeCycles) {
            lifeCycle.onPause(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityLifeCycle lifeCycle : activityLifeCycles) {
            lifeCycle.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        lifeCycleEnum = LifeCycleEnum.ON_RESTART;
        for (IActivityLifeCycle lifeCycle : activityLifeCycles) {
            lifeCycle.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        lifeCycleEnum = LifeCycleEnum.ON_RESUME;
        for (IActivityLifeCycle lifeCycle : activityLifeCycles) {
            lifeCycle.onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        lifeCycleEnum = LifeCycleEnum.ON_START;
        for (IActivityLifeCycle lifeCycle : activityLifeCycles) {
            lifeCycle.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        lifeCycleEnum = LifeCycleEnum.ON_STOP;
        for (IActivityLifeCycle lifeCycle : activityLifeCycles) {
            lifeCycle.onStop(activity);
        }
    }

    public void registerLifeCycle(IActivityLifeCycle lifeCycle) {
        if(lifeCycle == null){
            return;
        }

        // contains compares with equals, so a listener registered twice is still called only once
        // per event.
        if(activityLifeCycles.contains(lifeCycle)){
            return;
        }

        activityLifeCycles.add(lifeCycle);
    }

    public void unregisterLifCycle(IActivityLifeCycle lifeCycle){
        if(lifeCycle == null){
            return;
        }

        // Null listeners and listeners that were never registered are ignored.
        if(activityLifeCycles.contains(lifeCycle)){
            activityLifeCycles.remove(lifeCycle);
        }
    }

    public static ActivityLifeCycleManager getInstance(){
        return SingleHolder.holder;
    }

    /**
     * The holder class delays construction until getInstance first runs. JVM class initialization
     * ensures the instance is created once, even across threads.
     */
    private static class SingleHolder{
        private static final ActivityLifeCycleManager holder = new ActivityLifeCycleManager();
    }

    public LifeCycleEnum getCurrentLifeCycle(){
        return lifeCycleEnum;
    }
}
