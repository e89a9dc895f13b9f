/*
 * Fetches the A/B test configuration after config loading and login, initializing the ad manager
 * first. Success and plain failure both mark the global config as initialized and complete the
 * task. A typed failure instead reports to the fragment.
 */
package com.talvavia.snake.module.startApp.task;

import com.talvavia.snake.lib.absys.ABApi;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class GetABConfigTask extends StartWaitCompleteTask<HomeUnityFragment> {


    public GetABConfigTask(HomeUnityFragment obj) {
        super(obj);
        addDepends(LoadConfigTask.class);
        addDepends(LoginTask.class);
    }

    @Override
    public void exec() {
        // Runs before the request is sent, whatever its outcome.
        ADManager.getInstance().initApplication();
        ABApi.getAbConfig(new BaseHandler.CallbackWithCode() {
            @Override
            public void onFail(String s) {
                //ab测试 接口请求失败
                ConfigManager.getInstance().getmConfig().isInited = true;
                completeTask();
            }

            @Override
            public void onSuccess(Object obj, String msg) {
                //ab测试 接口请求成功
                ConfigManager.getInstance().getmConfig().isInited = true;
                completeTask();
            }

            @Override
            public void onFailWithType(int failType, int errorCode) {
                LogUtils.e("999", "------->StartActivity getAbConfig onFail fail_type=" + failType + " error_code=" + errorCode);
                // Sets the state to 3 and passes the codes to the fragment without calling
                // completeTask.
                taskState.set(3);
                obj.notifyTaskFail(failType, errorCode, 0, 3);
            }
        });
    }
}
