/*
 * Sets up shared infrastructure for the all-process entry that SkAppInit registers: resource
 * folders, RxJava error handling, activity lifecycle tracking, watermark callbacks, the APM debug
 * flag, sensor data and the SVGA render strategy. Some steps are called directly in onInit, while
 * others are added as tasks to the shared AppServer.taskGraph rather than run inline. The customer
 * service, APM and crash tasks take the inherited isMainProcess flag so they can adapt to the
 * process they run in.
 */
package com.talvavia.snake.app;

import android.app.Application;

import com.opensource.svgaplayer.strategy.RenderStrategy;
import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.app.init.APMConfigureInitTask;
import com.talvavia.snake.app.init.AnimConfigureTask;
import com.talvavia.snake.app.init.CrashHelperInitTask;
import com.talvavia.snake.app.init.KVStoreInitTask;
import com.talvavia.snake.app.init.PreInitTask;
import com.talvavia.snake.app.init.QYCustomerServiceHelperInitTask;
import com.talvavia.snake.arithmetic.dag.task.TaskGraph;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.helper.statictics.SensorDataUtil;
import com.talvavia.snake.lib.lifecycle.ActivityLifeCycleOwner;
import com.talvavia.snake.module.debug.debugInfo.WatermarkUtil;
import com.talvavia.snake.module.setting.SettingConfigHelper;
import com.talvavia.snake.net.UrlContracts;
import com.talvavia.snake.rxjava.RxHelper;
import com.talvavia.snake.system.app.AppServer;
import com.talvavia.snake.system.app.IApp;

public class SkAllProcessApp extends IApp {

    @Override
    public String launchProcess(Application application) {
        return "";
    }

    /**
     * Folders are created before anything else. The graph obtained here is the same
     * AppServer.taskGraph instance that SkMainApp adds its own tasks to.
     */
    @Override
    public void onInit(Application application) {
        // 创建资源路径文件目录
        FileContracts.initFolder();

        // 预初始化与KV存储初始化任务
        TaskGraph taskGraph = AppServer.taskGraph;
        // PreInitTask and KVStoreInitTask are the first tasks this method adds to the graph.
        taskGraph.addTask(new PreInitTask());
        taskGraph.addTask(new KVStoreInitTask());

        // 初始化RxJava异常拦截处理
        RxHelper.setRxJavaErrorHandler();

        // 初始化页面生命周期
        ActivityLifeCycleOwner.getInstance().init();

        // 水印
        WatermarkUtil.registerActivityLifecycleCallbacks(application);

        // apm
        APMConfigure.setIsDebug(UrlContracts.isDebugEnv());

        // anim
        taskGraph.addTask(new AnimConfigureTask());

        // sensor
        if (PolicyUtils.isPassPolicy() || !isMainProcess) {
            // Inside the main process the instance is created only once the privacy policy has
            // been accepted. In any other process it is created regardless of the policy.
            SensorDataUtil.getInstance();
        }

        // 客服
        taskGraph.addTask(new QYCustomerServiceHelperInitTask(isMainProcess));

        // apm
        taskGraph.addTask(new APMConfigureInitTask(isMainProcess));

        // crash
        taskGraph.addTask(new CrashHelperInitTask(isMainProcess));

        // SVGA 初始化

        RenderStrategy.initStrategy(() -> {
            // Passed as a lambda, so the SVGA optimization setting is read when RenderStrategy
            // invokes it rather than at this point.
            return SettingConfigHelper.enableSVGAOpt();
        });
    }
}
