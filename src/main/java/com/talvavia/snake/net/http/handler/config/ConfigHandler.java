/*
 * Handles the app configuration request. On success it moves off the caller's thread, stores the
 * loading and product configs, starts asynchronous store-config processing, then saves and
 * re-parses the full config text. The callback hears of success only after the store config
 * validates on the main thread, and of failure through both onFail and onFailWithType. Transport
 * errors while the network is up are logged, turn HTTPS off for later requests and show a toast.
 */
package com.talvavia.snake.net.http.handler.config;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.server.productModel.StoreWholeModel;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.configManager.StoreConfigManager;
import com.talvavia.snake.model.manager.login.StartAppManager;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.internal.https.HttpsTool;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.utils.ToastDevTool;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.net.SocketTimeoutException;

public class ConfigHandler extends BaseHandler {
    long startTime;

    ConfigCallback callback;

    public ConfigHandler(ConfigCallback callback) {
        this.callback = callback;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * The logging, HTTPS switch and toast happen only with a live network and a non-null error;
     * otherwise only the superclass handling runs.
     */
    @Override
    public void onFailure(int errorCode, Throwable error) {
        if (NetWorkUtil.isNetworkConnected() && null != error) {
            // The log records the HTTPS state before it is switched off, while the toast text
            // built afterwards always reports it as false.
            CrashLog.logException(new Exception(
                    "Config error https : " + HttpsTool.isHttpsSwitchOn, error));

            // 取消 https 请求 | 默认走 http
            HttpsTool.isHttpsSwitchOn = false;
            String msg = convertMsg(error);
            ToastUtil.show(msg);
        }
        super.onFailure(errorCode, error);
    }

    /**
     * Builds the toast text from a timeout-specific prefix for SocketTimeoutException or a generic
     * prefix otherwise, then the exception message and the current HTTPS flag; for example, a
     * timeout with message "connect timed out" after the switch-off ends in "connect timed out
     * https: false".
     */
    private static String convertMsg(Throwable error) {
        String errMsg = "网络出现问题，拉取配置失败，请重试。错误信息：";
        if (error instanceof SocketTimeoutException) {
            errMsg = "连接socket超时，请切换网络重试。错误信息：";
        }
        errMsg += error.getMessage();

        errMsg += " https: " + HttpsTool.isHttpsSwitchOn;
        return errMsg;
    }

    @Override
    public void onFail(String msg, @Nullable JsonObject jsonData) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }

    // 上报的 httpCode / serverCode 取自 BaseHandler 记录的字段，而非参数
    @Override
    public void onFailWithType(int type, int code) {
        // The type argument is passed through, and the code argument is ignored.
        if (callback != null) {
            callback.onFailWithType(type, this.httpCode, this.serverCode);
        }
    }

    /**
     * Left empty, because this handler does its work in onOk(String, JsonObject).
     */
    @Override
    public void onOk(JsonObject jsonObj) {

    }

    @Override
    public void onOk(final String jsonStr, final JsonObject jsonObject) throws Exception {
        // Runs on an IO scheduler. Any throwable from parsing or storing is caught, and failure is
        // reported back on the main thread with type 3 and code 200.
        RxSchedulers.runIO(() -> {
            try {
                processResult(jsonStr, jsonObject);

                // Saving and re-parsing happen as soon as processResult returns, without waiting
                // for the store-config chain it started to finish.
                ConfigManager.getInstance().setConfigContent(jsonStr);
                ConfigManager.getInstance().swapParseConfig();
            } catch (Throwable e) {
                e.printStackTrace();
                MainHandlerUtil.post(() -> {
                    onFail("数据异常，Error Code：1", null);
                    onFailWithType(3, 200);
                });
            }
        });
    }

    /**
     * data.product_config must be an object; if it is missing, this throws and the catch in onOk
     * reports failure. The loading section is optional and is stored as raw JSON in preferences
     * only when present.
     */
    private void processResult(final String jsonStr, JsonObject jsonObject) throws Throwable {
        if (jsonObject.get("data").getAsJsonObject().has("loading")) {
            String loadingConfig = jsonObject.get("data").getAsJsonObject().get("loading").toString();
            PrefUtil.getInstance().setString("KEY_START_ACTIVITY_LOADING_CONFIG", loadingConfig);
        }

        JsonObject storeObj = jsonObject.get("data").getAsJsonObject().get("product_config").getAsJsonObject();
        ConfigManager.getInstance().setProductConfigJson(storeObj.toString());

        // The store config is processed on MiddleIOScheduler and checked on the main thread; the
        // result is true only with a valid start-up config and a non-null storeConfigServerModel.
        StoreConfigManager.getInstance()
                .processServerStoreConfig(storeObj)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .map((StoreWholeModel model) -> {
                    boolean result = StartAppManager.isValidConfigData()
                            && model.storeConfigServerModel != null;
                    if (!result) {
                        ToastDevTool.show("confighandler isValidConfigData 没有皮肤");
                    }
                    return result;
                })
                .subscribe(new SimpleSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        // Errors go through this handler's own onFail and onFailWithType, so the
                        // callback's null checks still apply.
                        ConfigHandler.this.onFail("数据异常", null);
                        ConfigHandler.this.onFailWithType(3, 200);
                        ToastDevTool.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // A false or null result is reported the same way as an error: onFail plus
                        // onFailWithType(3, 200).
                        if (result != null && result) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            ConfigHandler.this.onFail("数据异常", null);
                            ConfigHandler.this.onFailWithType(3, 200);
                        }
                    }
                });
    }

    /**
     * onFailWithType receives the failure type plus the HTTP and server codes recorded on the
     * handler.
     */
    public interface ConfigCallback {
        void onSuccess();

        void onFail(String msg);

        void onFailWithType(int type, int httpCode, int serverCode);
    }
}
