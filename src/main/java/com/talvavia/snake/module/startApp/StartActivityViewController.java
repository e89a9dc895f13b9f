/*
 * Drives StartActivity's launch. It first detects a repeated launcher start, then runs a graph of
 * start-up tasks and, when the graph completes, opens HomeActivity and finishes the start screen.
 * startExecTask records the start time that jumpHomeActivity later logs as elapsed time. The
 * hasInitPlatform flag passes from startExecTask into one of the tasks and on to HomeActivity as
 * an intent extra.
 */
package com.talvavia.snake.module.startApp;

import android.content.Intent;
import android.util.Log;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.arithmetic.dag.task.TaskGraph;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.startApp.task.AfterPermissionMainTask;
import com.talvavia.snake.module.startApp.task.AfterPermissionThreadTask;
import com.talvavia.snake.module.startApp.task.AfterUnityBoostrap;
import com.talvavia.snake.module.startApp.task.AgreementTask;
import com.talvavia.snake.module.startApp.task.PermissionTask;
import com.talvavia.snake.module.startApp.task.StartTask;

public class StartActivityViewController  {

    private StartActivity startActivity;

    private TaskGraph mTaskGraph;

    public StartActivityViewController(StartActivity activity) {
        this.startActivity = activity;
    }

    /**
     * 避免用户多次点击桌面图标 重复启动APP
     *
     * @return 是否重复启动 true:重复启动，需要结束掉自己 false:首次正常启动
     */
    public boolean checkRepeatStart() {
        // A start counts as a repeat only when StartActivity is not its task's root and was
        // launched by a MAIN action with the LAUNCHER category. Other intents, such as ones
        // carrying data, continue the normal start.
        if (!startActivity.isTaskRoot()) {
            Intent mainIntent = startActivity.getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                LogUtils.i("999", "----->StartActivity not root mainIntent return");
                // vivo渠道特殊化处理
                if (StringUtil.equal(PacketUtil.getChannel(), "vivo") && StringUtil.equal(startActivity.getIntent().getStringExtra("fromPackage"), "com.vivo.game")) {
                    try {
                        Intent intent = new Intent(startActivity, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity.startActivity(intent);
                    } catch (Throwable e) {
                        CrashLog.logException(e);
                    }
                }
                // Returning true tells the caller this instance is closing and should skip its own
                // start-up.
                startActivity.finish();
                return true;
            }
        }

        return false;
    }

    /**
     * Milliseconds since the epoch, set in startExecTask; if jumpHomeActivity runs without it, the
     * logged cost is measured from zero.
     */
    long time;

    public void jumpHomeActivity(boolean hasInitPlatform) {
        Log.i("StartWaitCompleteTask", "complete talvavia task cast time: " + (System.currentTimeMillis() - time));

        try {
            Intent homeIntent = new Intent(startActivity, HomeActivity.class);
            homeIntent.putExtra(StartTask.APPLICATION_HAS_INIT_PLATFORM, hasInitPlatform);

            // Any data URI on the launching intent is forwarded, so HomeActivity receives what
            // StartActivity was opened with.
            if (startActivity.getIntent() != null && startActivity.getIntent().getData() != null) {
                homeIntent.setData(startActivity.getIntent().getData());
            }

            startActivity.startActivity(homeIntent);
        } catch (Throwable e) {
            CrashLog.logException(e);
        }

        // The transition animation is disabled with zeros, and finish is posted 400 ms later on
        // the main handler instead of running at once. Both steps run even when starting
        // HomeActivity threw.
        startActivity.overridePendingTransition(0, 0);
        MainHandlerUtil.postDelay(() -> startActivity.finish(), 400);
    }

    public void startExecTask(boolean hasInitPlatform) {
        time = System.currentTimeMillis();

        // A fresh graph is built on each call, replacing any earlier one held in mTaskGraph.
        mTaskGraph = TaskGraph.newBuilder();

        mTaskGraph.addTask(new AgreementTask(startActivity));
        mTaskGraph.addTask(new PermissionTask(startActivity));
        mTaskGraph.addTask(new AfterPermissionMainTask(startActivity));
        mTaskGraph.addTask(new AfterPermissionThreadTask(startActivity, hasInitPlatform));
        mTaskGraph.addTask(new AfterUnityBoostrap(startActivity));

        // The completion callback is set before exec, so it is in place whenever the graph
        // finishes, and it carries the same hasInitPlatform value through to HomeActivity.
        mTaskGraph.setCompleteTask(() -> jumpHomeActivity(hasInitPlatform));
        mTaskGraph.exec();
    }
}
