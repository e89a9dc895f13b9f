/*
 * Restarts the game after Unity needs a restart, choosing a path from the scene stored in
 * UnityProcessActivity. With no scene, it either relaunches the host app's launch activity and
 * kills the process, or rebirths the process through ProcessPhoenix, and a static flag allows this
 * only once per process. With a scene, it broadcasts the scene and its extra to this receiver
 * class and kills the current process; onReceive then re-enters that scene after a one-second
 * delay on the UI thread.
 */
package com.talvavia.snake.unity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.system.policy.UserPolicyApi2;
import com.talvavia.snake.unity.base.UnityProcessActivity;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class UnityRestartReceiver extends BroadcastReceiver {


    private static final String RESTART_SCENE = "restart_scene";
    private static final String RESTART_EXT   = "restart_ext";
    /**
     * Static, so it starts false in every new process; once set, every later scene-less restart in
     * this process returns false without acting.
     */
    private static AtomicBoolean sIsRestarting = new AtomicBoolean(false);

    /**
     * 需要重新启动了
     * 没有场景时重启宿主或fork进程；有场景时发出广播，由接收方重新进入场景，并杀死当前进程
     *
     * @return 是否能重启fork进程
     */
    public static boolean restart(Context context) {
        String sc  = UnityProcessActivity.sScene;
        String ext = UnityProcessActivity.sGameExt;
        String targetScene = sc;
        if (TextUtils.isEmpty(targetScene)) {
            //已经复活过一次了就不要再次复活了
            if (sIsRestarting.get()) {
                return false;
            }
            sIsRestarting.set(true);

            Activity activity = ContextUtil.scanActivity(context);
            // The host relaunch needs a reachable Activity and an uninitialised SKUnityContext; if
            // either fails, the ProcessPhoenix branch runs instead.
            if (activity != null && !SKUnityContext.isInit()) {
                //宿主重启
                activity.finishAffinity();
                String packageName = UtilConfig.getApplication().getPackageName();
                UtilConfig.getApplication().getPackageManager();
                Intent leanchIntent = UserPolicyApi2.getLaunchIntentForPackage(packageName);
                // finishAffinity has already closed the task's activities, so the launch intent
                // needs NEW_TASK and CLEAR_TASK to start a fresh task from a non-stacked start.
                leanchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(leanchIntent);

                // Returns false even though a relaunch was started; true is returned only on the
                // ProcessPhoenix path.
                android.os.Process.killProcess(android.os.Process.myPid());
                return false;
            }
            else {
                //fork进程重新启动
                ProcessPhoenix.triggerRebirth(UtilConfig.getApplication());
            }

            return true;
        }
        else {

            Application app = UtilConfig.getApplication();

            Intent intent = new Intent(app, UnityRestartReceiver.class);
            intent.putExtra(RESTART_SCENE, targetScene);
            intent.putExtra(RESTART_EXT, ext);
            app.sendBroadcast(intent);
            // The process is killed right after the broadcast is sent, so the receiver that
            // re-enters the scene must run elsewhere or after a new start.
            android.os.Process.killProcess(android.os.Process.myPid());
            return false;
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        final String targetScene = intent.getStringExtra(RESTART_SCENE);
        // A broadcast without a scene is ignored, matching restart, which sends one only when the
        // scene is non-empty.
        if (TextUtils.isEmpty(targetScene)) {
            return;
        }

        String ext = intent.getStringExtra(RESTART_EXT);

        // Waits 1000 ms before entering the game again; the final argument true is passed through
        // to enterUnityGame as given.
        RxSchedulers.runUI(()-> UnityBindPublisher.enterUnityGame(targetScene, ext, true),
                1000L,
                TimeUnit.MILLISECONDS);
    }
}
