/*
 * Requests the A/B configuration from the server. The Runnable overload wraps the runnable in a
 * callback that runs it on success, on failure and on typed failure alike, so the caller continues
 * whatever the outcome. The main overload clears ABSys state first. It then posts the app key, the
 * client id, both high scores and the device class, with ABConfigHandler wrapping the caller's
 * callback.
 */
package com.talvavia.snake.lib.absys;

import android.util.Log;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.emulator.CPUCheck;
import com.talvavia.snake.lib.absys.response.ABConfigHandler;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.HashMap;

public class ABApi {

    private static final String TAG = "AB_SYS";

    public static void getAbConfig(final Runnable runnable) {
        getAbConfig(new BaseHandler.CallbackWithCode() {
            @Override
            public void onSuccess(Object obj, String msg) {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onFail(String msg) {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onFailWithType(int error, int type) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    public static void getAbConfig(BaseHandler.CallbackWithCode handler) {
        // Cleared before the request, so the previous group list, interface list and group string
        // are gone even if this request fails.
        ABSys.clear();
        // endless_top_score 无尽模式历史最高分
        // limit_top_score 限制模式历史最高分
        HashMap<String, String> params = ABParams.Builder()
                .addParams("endless_top_score", OnlineBetaManager.getInstance().getMaxLength(1) + "")
                .addParams("limit_top_score", OnlineBetaManager.getInstance().getMaxLength(2) + "")
                .addParams("model_type", CPUCheck.isLowPref() ? "1" : "2")
                .Build();
        // The posted params include model_type, which is "1" when CPUCheck reports low performance
        // and "2" otherwise.
        SkHttpClient.post(UrlConfig.Get_Ab_config, params, new ABConfigHandler(handler));
        Log.i(TAG, "ab is join test start get ab config");
    }
}
