/*
 * Watches, for a minor account, whether the corrected server time has entered a configured limit
 * window, and opens the limit screen over the top activity when it does. startCheckInfant asks the
 * Unity side for the minor config over IPC. On a usable reply it schedules CheckInfantRunnable on
 * the main handler, which rechecks every DURATION and reposts until the window is hit or stopping
 * is requested. stopCheckInfant bumps a sequence number and cancels the pending check, and
 * startCheckInfant runs it first. The single instance, built lazily through a holder class, also
 * reports play time to Unity, measured in server seconds from the last game activity creation to a
 * game activity's destruction.
 */
package com.talvavia.snake.model.manager.system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.health.InfantLimitActivity;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.ui.activity.ActivityTaskManager;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.unity.ipc.internal.IUnityIPCCall;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

public class NativeCensorController {

    /**
     * The current checker, replaced on each accepted config reply; after stopping it stays set,
     * with its needStop flag raised.
     */
    private CheckInfantRunnable checkInfantRunnable;

    // Changed by every stopCheckInfant call, so a config reply for an earlier start is ignored.
    private volatile int checkInfantSeq;

    /**
     * Holds one config snapshot; each run compares server time with the window and either shows
     * the dialog and stops, or reposts the current checker.
     */
    private class CheckInfantRunnable implements Runnable {
        private final String beginTime;
        private final String endTime;
        private final String title;
        private final String content;
        /**
         * Set by stopCheckInfant so that a run already taken off the queue does not post again.
         */
        private boolean needStop = false;

        public CheckInfantRunnable(String beginTime, String endTime, String title, String content) {
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.title = title;
            this.content = content;
        }

        @Override
        public void run() {
            LogUtils.d("CheckInfantRunnable => run");
            // Begin and end are passed through unparsed from the config reply, so their format is
            // whatever TimeUtil.betweenTimeString accepts.
            boolean inLimitTime = TimeUtil.betweenTimeString(ServerTimeHelper.getCorrectTime(), beginTime, endTime);
            if (inLimitTime) {
                showInfantLimitDialog(title, content);
                // Stopping right after showing the dialog means one start yields at most one
                // dialog; checking again needs a new startCheckInfant.
                stopCheckInfant();
            } else {
                if (checkInfantRunnable != null) {
                    if (needStop) {
                        MainHandlerUtil.remove(checkInfantRunnable);
                    } else {
                        // Outside the window the check repeats every DURATION, e.g. ten thousand
                        // units later via postDelay.
                        MainHandlerUtil.postDelay(checkInfantRunnable, DURATION);
                    }
                }
            }
        }
    }

    /**
     * Opens the limit screen only when a top fragment-wrapper context exists, it resolves to an
     * Activity, and no InfantLimitActivity is already in the task stack, so repeated hits do not
     * stack duplicates.
     */
    private void showInfantLimitDialog(String title, String content) {
        BaseActivityWithFragmentWrapper topContext = AppManager.getInstance().getTopFragmentContext();
        if (topContext == null) {
            return;
        }

        Activity topActivity = ContextUtil.scanActivity(topContext);
        if (topActivity == null) {
            return;
        }
        if (ActivityTaskManager.getInstance().containsActivity(InfantLimitActivity.class)) {
            return;
        }

        InfantLimitActivity.start(topActivity, title, content, false);
    }

    /**
     * Delay passed to MainHandlerUtil.postDelay, used both before the first check and between
     * later checks.
     */
    private static final long DURATION = 10000;

    public void startCheckInfant() {
        // 先清除一遍
        stopCheckInfant();
        // Captures the value after stop's increment; if stop or start runs again before the IPC
        // reply arrives, the numbers differ and the reply is dropped.
        final int seq = checkInfantSeq;

        new UnityIPCMsg("GetMinorConfig").sendReqData("", new IUnityIPCCall() {
            @Override
            public void onInvoke(UnityIPCMsg ipc) {
                // 检查数据
                UnityIPCMsg.RspData rspData = ipc.getRspData();
                // A missing reply, a non-200 code, an empty message or a null parse result ends
                // quietly, with no checker scheduled.
                if (rspData == null || rspData.code != 200) {
                    return;
                }

                String rspMsg = rspData.msg;
                if (TextUtils.isEmpty(rspMsg)) {
                    return;
                }

                JsonObject unityConfig = GsonExt.get().fromJson(rspMsg, JsonObject.class);
                if (unityConfig == null) {
                    return;
                }
                // 判断是否是未成年人
                boolean isMinor = (unityConfig.has("is_minor")) && unityConfig.get("is_minor").getAsInt() != 0;
                // is_minor is read as an int: a missing key or 0 means not a minor and nothing is
                // scheduled; any other value, e.g. 1, counts as minor.
                if (!isMinor) {
                    return;
                }
                // 获取配置数据
                String beginTime = unityConfig.has("begin_time") ? unityConfig.get("begin_time").getAsString() : "";
                String endTime = unityConfig.has("end_time") ? unityConfig.get("end_time").getAsString() : "";
                String title = unityConfig.has("title") ? unityConfig.get("title").getAsString() : "";
                String content = unityConfig.has("content") ? unityConfig.get("content").getAsString() : "";

                // Checked just before storing, so a stale reply cannot replace a newer checker:
                // start sets seq to 1, a stop raises it to 2, and the late reply sees 1 != 2 and
                // returns.
                if (seq != checkInfantSeq) {
                    return;
                }
                checkInfantRunnable = new CheckInfantRunnable(beginTime, endTime, title, content);
                // The first check waits a full DURATION rather than running immediately.
                MainHandlerUtil.postDelay(checkInfantRunnable, DURATION);
            }
        });
    }

    public void stopCheckInfant() {
        // Incremented even when nothing is scheduled, which invalidates any IPC reply still in
        // flight.
        checkInfantSeq++;
        if (checkInfantRunnable != null) {
            // The flag stops a run that is already executing from reposting; remove drops a post
            // that is still queued.
            checkInfantRunnable.needStop = true;
            MainHandlerUtil.remove(checkInfantRunnable);
        }
    }

    /**
     * Registered once, when the singleton is first created; of the callbacks, only created and
     * destroyed react, and only for the two game activity types.
     */
    private NativeCensorController() {
        UtilConfig.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Shared by both game activity types, so each creation of either type overwrites the
            // previous start time.
            private long startTime;

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (activity instanceof GameActivity || activity instanceof OGameActivity) {
                    // Corrected server seconds, the same unit subtracted in onActivityDestroyed.
                    startTime = ServerTimeHelper.getCorrectTimeSeconds();
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (activity instanceof GameActivity || activity instanceof OGameActivity) {
                    long currentTime = ServerTimeHelper.getCorrectTimeSeconds();
                    // Example: created at 1000 s and destroyed at 1300 s gives play_time 300; with
                    // no prior game creation, startTime is 0 and the value is the whole current
                    // time.
                    long playTime = currentTime - startTime;
                    // 向unity 发送 消息，上报游戏时长
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("play_time", playTime);
                    new UnityIPCMsg("UploadNativeGamePlayTime").sendReqData(jsonObject);
                }
            }
        });
    }

    public static NativeCensorController getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE on the first getInstance call, once and lazily,
     * with no explicit locking.
     */
    private static class SingleHolder {
        private static final NativeCensorController INSTANCE = new NativeCensorController();
    }

}
