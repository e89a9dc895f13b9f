/*
 * Refreshes the article and store config from the server after CheckConfigTask. On success it
 * applies the emulator, online-upload, profiler and skin-related settings, reports a duration
 * event and completes. A typed failure sets state 3 and reports the codes to the fragment.
 * LoginTask, LoadSplashTask and GetABConfigTask each declare a dependency on this task.
 */
package com.talvavia.snake.module.startApp.task;

import com.talvavia.apm.perf.impl.thinkingdata.util.TDUtils;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.emulator.EmulatorConfig;
import com.talvavia.snake.emulator.EmulatorUtil;
import com.talvavia.snake.helper.statictics.GameProfilerHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.article.store.article.ArticleUpdateManager;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.module.user.show.data.repo.SkinRelativeConfigRepo;
import com.talvavia.snake.net.http.handler.config.ConfigHandler;
import com.talvavia.snake.online.model.stroage.OnlineUploadRepo;

public class LoadConfigTask extends StartWaitCompleteTask<HomeUnityFragment> {

    public LoadConfigTask(HomeUnityFragment obj) {
        super(obj);
        addDepends(CheckConfigTask.class);
    }

    @Override
    public void exec() {
        ArticleUpdateManager.refreshConfig(new ConfigHandler.ConfigCallback() {
            @Override
            public void onFailWithType(int failType, int httpCode, int serverCode) {
                LogUtils.e("999", "------->StartActivity refreshConfig onFail fail_type=" + failType + " httpCode=" + httpCode + " serverCode=" + serverCode);
                taskState.set(3);
                // The last argument here is 0, where GetABConfigTask passes 3.
                obj.notifyTaskFail(failType, httpCode, serverCode, 0);
            }

            @Override
            public void onSuccess() {
                LogUtils.e("999", "getConfigFromServer request finish");
                // completeTask comes after these steps, so the task counts as done only once every
                // setting here has been applied.
                EmulatorUtil.processEmulator(obj.getContext(), EmulatorConfig.getConfig());
                OnlineUploadRepo.initConfig();
                GameProfilerHelper.setEnable(UserConfig.isOpenGameProfiler());
                SkinRelativeConfigRepo.resolveConfig();
                TDUtils.reportDu("LoadConfig_from_start");
                completeTask();
            }

            @Override
            public void onFail(String errorInfo) {
            }
        });
    }
}
