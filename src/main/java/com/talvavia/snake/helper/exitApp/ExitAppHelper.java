/*
 * Schedules, cancels and carries out ending the app process. exitDelay posts an ExitTask on the
 * main handler and keeps it in a static list so clearExitTask can cancel every pending one. A task
 * that runs removes itself from the list and kills the process only if the HomeActivity it
 * captured is still HomeActivity.homeActivity. restart instead launches StartActivity from the
 * application context.
 */
package com.talvavia.snake.helper.exitApp;

import android.content.Intent;
import android.util.Log;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class ExitAppHelper {
    public static class ExitTask implements Runnable {

        private HomeActivity activity;

        public ExitTask(HomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Removing itself first keeps the list to tasks that are still pending.
            exitTasks.remove(this);
            // Compared by identity: if the home activity has been replaced or cleared since
            // scheduling, the task ends without killing the process.
            if (activity != HomeActivity.homeActivity) {
                return;
            } else {
                Log.e("nightq", "exitTask run");
                killProcess();
            }
        }
    }

    private static List<ExitTask> exitTasks = new ArrayList<>();

    public static void clearExitTask() {
        Log.e("nightq", "clearExitTask");
        for (ExitTask task : exitTasks) {
            MainHandlerUtil.remove(task);
        }
        exitTasks.clear();
    }

    public static void exitDelay(HomeActivity activity, int delayMilis) {
        Log.e("nightq", "exitDelay " + delayMilis);
        ExitTask exitTask = new ExitTask(activity);
        exitTasks.add(exitTask);
        MainHandlerUtil.postDelay(exitTask, delayMilis);
    }


    /**
     * The APM library is told first; each step has its own try, so a failure while notifying does
     * not stop the kill.
     */
    public static void killProcess() {

        try {
            APMConfigure.onKillProcess();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

    }


    public static void restart() {
        Intent intent2 = new Intent(SkApplication.getInstance(), StartActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity; CLEAR_TOP finishes activities above an existing StartActivity.
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SkApplication.getInstance().startActivity(intent2);
    }

}
