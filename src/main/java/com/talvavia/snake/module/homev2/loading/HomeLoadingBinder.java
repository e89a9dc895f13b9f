/*
 * Runs the home-screen startup sequence. startExecTask builds a TaskGraph of startup tasks and
 * executes it. When the graph completes, it reports an "AppStartUp" event and an APM transaction
 * with load duration, AB groups, GPU and OpenGL support, start type and notification status. The
 * constructor registers with EventBus and onDestroy unregisters. In between, Unity login events go
 * to the LoginTask held from the latest startExecTask.
 */
package com.talvavia.snake.module.homev2.loading;

import android.util.Log;

import com.talvavia.apm.APMConfigure;
import com.talvavia.apm.integration.ActivityLifecycleIntegration;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.arithmetic.dag.task.TaskGraph;
import com.talvavia.snake.helper.other.NotificationSettingUtil;
import com.talvavia.snake.lib.absys.ABSys;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.module.login.unity.UnityLoginEvent;
import com.talvavia.snake.module.startApp.task.CheckConfigTask;
import com.talvavia.snake.module.startApp.task.CheckShowUpgradeTask;
import com.talvavia.snake.module.startApp.task.GetABConfigTask;
import com.talvavia.snake.module.startApp.task.HomePermissionTask;
import com.talvavia.snake.module.startApp.task.JumpTask;
import com.talvavia.snake.module.startApp.task.LoadConfigTask;
import com.talvavia.snake.module.startApp.task.LoginTask;
import com.talvavia.snake.module.startApp.task.PreloadDataTask;
import com.talvavia.snake.module.startApp.task.UnityEnterHomeTask;
import com.talvavia.snake.module.startApp.task.UserUnrelatedManagerInitTask;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.uiframework.widget.extension.ViewBinder;
import com.talvavia.snake.utils.OpenGLUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Description: 首页loading相关
 */

public class HomeLoadingBinder extends ViewBinder {

    private TaskGraph mTaskGraph;
    /**
     * Kept so login events can be forwarded to it; it stays null until startExecTask runs, and
     * events that arrive earlier are dropped.
     */
    private LoginTask mLoginTask;

    public HomeLoadingBinder(HomeUnityFragment view) {
        super(view);
        EventBus.getDefault().register(this);
    }

    private void notifyLoginTask(UnityLoginEvent loginEvent) {
        if(mLoginTask != null) {
            mLoginTask.notifyLoginTask(loginEvent);
        }
    }

    public void doJump() {
        if(HomeActivity.homeActivity != null) {
            HomeActivity.homeActivity.checkShowHomeFragment();
        }
    }

    /**
     * Must be called to balance the registration in the constructor, since EventBus keeps a
     * reference to every registered subscriber.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        DefaultChannelPlugin.sChannelPlugin.onLoadingDestroy(getContext());
    }

    /**
     * Does nothing before startExecTask has built a graph.
     */
    public void restartFailTask() {
        if(mTaskGraph == null) {
            return;
        }
        mTaskGraph.restartFailTask();
    }

    /**
     * Each call replaces both the graph and the held LoginTask, so later login events reach only
     * the newest one.
     */
    public void startExecTask(boolean reEnter) {
        mTaskGraph = TaskGraph.newBuilder();
        // Captured before the tasks are added, so load_duration counts from here until the
        // completion callback fires.
        long startTime = System.currentTimeMillis();

        mTaskGraph.addTask(new UserUnrelatedManagerInitTask((HomeUnityFragment) getView()));
        mTaskGraph.addTask(new CheckConfigTask((HomeUnityFragment) getView()));
        mTaskGraph.addTask(new LoadConfigTask((HomeUnityFragment) getView()));
        mTaskGraph.addTask(new CheckShowUpgradeTask((HomeUnityFragment) getView()));
        mLoginTask = new LoginTask((HomeUnityFragment) getView());
        mTaskGraph.addTask(mLoginTask);
        mTaskGraph.addTask(new UnityEnterHomeTask((HomeUnityFragment) getView()));
        mTaskGraph.addTask(new HomePermissionTask((HomeUnityFragment) getView()));
        mTaskGraph.addTask(new GetABConfigTask((HomeUnityFragment) getView()));
        mTaskGraph.addTask(new PreloadDataTask((HomeUnityFragment) getView()));
        mTaskGraph.addTask(new JumpTask((HomeUnityFragment) getView()));

        mTaskGraph.setCompleteTask(() -> {

            HashMap<String, Object> paramMap = new HashMap<>();
            long duration = System.currentTimeMillis() - startTime;
            paramMap.put("load_duration", duration);
            // A failure reading AB groups only drops the abtest_group key, and the report still
            // goes out.
            try {
                JSONArray jsonArray = new JSONArray(ABSys.getGroupIdArray());
                paramMap.put("abtest_group", jsonArray);
            } catch (Exception e) {

            }
            // Throwable is caught so that an error while probing GPU or OpenGL support cannot stop
            // the startup report.
            try {
                paramMap.put("support_instance", OpenGLUtil.supportGpuInstance());
                paramMap.put("support_opengl3_1", GameTypeUtil.isSupportOpenGL3());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The value is "1" only for a re-entry that is not a cold start. For example, reEnter
            // true on a warm start gives "1", while a cold start gives "0" whatever reEnter is.
            String startType = reEnter && !ActivityLifecycleIntegration.isColdStart() ? "1" : "0";
            paramMap.put("start_type", startType);


            boolean notificationEnabled = NotificationSettingUtil.isNotificationEnabled(getContext());
            paramMap.put("notice_open_stat", notificationEnabled);

            // Logs two spans: from this method's start time and from SkApplication.startTime.
            Log.i(
                    "StartWaitCompleteTask",
                    "complete All  cast time: " + duration + " cold time: " + (System.currentTimeMillis() - SkApplication.startTime)
            );

            new EventBuilder("AppStartUp")
                    .setMap(paramMap)
                    .execute(4);

            // The APM labels repeat part of the event map, and start_type is recomputed with the
            // same expression.
            APMConfigure
                    .perf()
                    .reportBiz()
                    .startTransaction("AppStartUp")
                    .addLabel("load_duration", duration)
                    .addLabel("start_type", reEnter && !ActivityLifecycleIntegration.isColdStart() ? "1" : "0")
                    .addLabel("notice_open_stat", notificationEnabled)
                    .report();
        });


        mTaskGraph.exec();
    }

    // 登入
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnityUserLogin(UnityLoginEvent loginEvent) {
        notifyLoginTask(loginEvent);
    }
}
