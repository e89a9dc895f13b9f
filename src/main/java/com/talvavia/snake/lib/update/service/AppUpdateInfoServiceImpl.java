package com.talvavia.snake.lib.update.service;

import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.lib.update.model.UpdateInfo;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class AppUpdateInfoServiceImpl implements UpdateInfoService {

    private static final String UPDATE_URL_TEST = "https://dev-apk-upgrade.game.example/api/upgrade/snake";
    private static final String UPDATE_URL_ONLINE = "https://apk-upgrade.game.example/api/upgrade/snake";


    /**
     * The endpoint is chosen once, when the class loads, from PackageHelper.isDebugEnv(); it does
     * not change for the rest of the process. The system property "snake.update.url" names another
     * one (a stand-in), as UrlContracts does for the game API.
     */
    private static final String UPDATE_URL = System.getProperty("snake.update.url", PackageHelper.isDebugEnv() ? UPDATE_URL_TEST : UPDATE_URL_ONLINE);


    @Override
    public void getUpdateInfo(Callback callback) {
        SkHttpClient.post(UPDATE_URL, null, new BaseHandler() {
            @Override
            public void onOk(JsonObject root) {
                // "code" and "result" are both read before the code check, so a reply lacking
                // either field throws here instead of reaching callback.onFail.
                int code = root.get("code").getAsInt();
                JsonObject result = root.get("result").getAsJsonObject();

                Log.i("999", "----->updateUtil getUpdateInfo result=" + result);

                // Only code 200 maps result into UpdateInfo; any other code reports one fixed
                // message.
                if (code == 200) {
                    UpdateInfo info = new Gson().fromJson(result, UpdateInfo.class);
                    callback.onSuccess(info);
                } else {
                    callback.onFail("请求错误");
                }
            }

            @Override
            public void onFail(String msg, @Nullable JsonObject root) {
                callback.onFail(msg);
            }
        });
    }

}
