/*
 * Reports app start time once per instance. It registers for activity callbacks only when the
 * options turn on auto integration. Each activity creation before the first one has finished
 * records whether a saved state was present, which marks a warm or cold start. On the first
 * resume, the tag from the options is finished with the activity name and start type if the
 * process was in the foreground when this object was built, and cancelled otherwise.
 */
package com.talvavia.apm.integration;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.apm.APMConfigure;
import com.talvavia.apm.perf.api.IOptions;
import com.talvavia.snake.system.policy.UserPolicyApi2;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ActivityLifecycleIntegration implements IIntegration, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so isColdStart can read it from anywhere; with more than one instance, the last one
     * to record a first creation wins.
     */
    private static volatile boolean coldStart;

    @NotNull
    private final IOptions options;
    private final Application application;
    private boolean performanceEnabled = false;
    private boolean firstActivityCreated = false;
    private boolean firstActivityResumed = false;
    /**
     * Taken once in the constructor and never refreshed, so it reflects the process state when
     * this object was built.
     */
    private boolean foregroundImportance = false;

    public ActivityLifecycleIntegration(Application application, @NotNull IOptions options) {
        this.application = application;
        this.options = options;
        this.performanceEnabled = options.isAutoIntegrated();
        this.foregroundImportance = isForegroundImportance(application);
    }

    /**
     * Finds this process by pid in the running-process list and returns true only if its
     * importance is exactly foreground. It returns false if the list is null, if the pid is
     * missing, if the activity service is not an ActivityManager, or if any error is thrown.
     */
    private boolean isForegroundImportance(@NotNull Context context) {
        try {
            Object service = context.getSystemService(Context.ACTIVITY_SERVICE);
            if (service instanceof ActivityManager) {
                ActivityManager manager = (ActivityManager) service;

                int myPid = android.os.Process.myPid();
                List<ActivityManager.RunningAppProcessInfo> processInfoList = UserPolicyApi2.getRunningAppProcesses();
                if (processInfoList == null) return false;
                for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                    // Returns on the first entry whose pid matches, so later entries are not
                    // checked.
                    if (info.pid != myPid) continue;
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    private void setColdStart(@Nullable Bundle savedInstanceState) {
        // Only the first created activity decides, because onActivityCreated sets
        // firstActivityCreated right after this call.
        if (!firstActivityCreated) {
            // if Activity has savedInstanceState then its a warm start
            coldStart = savedInstanceState == null;
        }
    }

    @Override
    public void init() {
        // With auto integration off, no callbacks are registered, so neither coldStart nor the
        // start report is ever set.
        if (!performanceEnabled) {
            return;
        }
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setColdStart(savedInstanceState);
        firstActivityCreated = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The start event is finished or cancelled once, on the first resume.
        if (!firstActivityResumed) {
            final String tag = options.getAppStartEventId();
            // A null or empty event id means no start report and no cancel, but the first-resume
            // flag is still set.
            if (!TextUtils.isEmpty(tag)) {
                if (foregroundImportance) {
                    APMConfigure.perf().reportDu()
                            .addLabel(tag, "Activity_", getActivityName(activity))
                            .addLabel(tag, "App_Start_Type", coldStart ? "app_cold_start" : "app_warm_start")
                            .report(tag);
                } else {
                    // A process not started in the foreground, such as one launched in the
                    // background, would give a misleading duration, so the pending tag is dropped.
                    APMConfigure.perf().reportDu().cancel(tag);
                }
            }
            firstActivityResumed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onDestroy() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @NotNull
    private String getActivityName(@NotNull Activity activity) {
        return activity.getClass().getSimpleName();
    }

    /**
     * Stays false until a first activity is created with callbacks registered.
     */
    public static boolean isColdStart() {
        return coldStart;
    }
}
