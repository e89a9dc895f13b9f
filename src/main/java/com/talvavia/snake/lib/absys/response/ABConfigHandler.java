/*
 * Handles the reply to an AB-test config request and passes the outcome to an optional wrapped
 * callback. On success it stores the raw response in ConfigManager, parses group data from the
 * "data" object into static fields on ABSys, hands the group list to APMConfigure and refreshes
 * the sensor base properties. On failure it stores an empty config string, fires the AB config
 * event and refreshes the same properties. Both paths then run ConfigManager.swapParseConfig on
 * RxSchedulers.LargeIOScheduler and call the wrapped callback on the main thread only after that
 * step finishes or throws.
 */
package com.talvavia.snake.lib.absys.response;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.helper.statictics.SensorDataUtil;
import com.talvavia.snake.lib.absys.ABSys;
import com.talvavia.snake.model.manager.ab.ABEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;

public class ABConfigHandler extends BaseHandler {

    private static final String TAG = "AB_SYS";

    /**
     * May be null; each use below checks it before calling.
     */
    private BaseHandler.CallbackWithCode callback;

    public ABConfigHandler(BaseHandler.CallbackWithCode callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject obj) throws Exception {
    }

    @Override
    public void onFail(String msg, JsonObject object) {
        // The empty string is stored before the swap below is scheduled.
        ConfigManager.getInstance().setAbTestConfigJson("");
        ABEvent.ABConfigEvent(false, true); // 发送失败或成功的 ABTest 事件
        SensorDataUtil.getInstance().setBaseEventProperties(); // 更新 sensor data base property
        // The swap runs on the large IO scheduler and the outcome is observed on the main thread,
        // so the callback methods run there. If the swap throws, the callback gets
        // onFailWithType(3, 200) rather than the original message. Otherwise it gets onFail(msg)
        // with the failure message this method received.
        Single.just(true)
                .map((result) -> {
                    ConfigManager.getInstance().swapParseConfig();
                    return result;
                })
                .subscribeOn(RxSchedulers.LargeIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailWithType(3, 200);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        if (callback != null) {
                            callback.onFail(msg);
                        }
                    }
                });
    }

    @Override
    public void onFailWithType(int type, int code) {
        // The base class handles the failure first, then the same type and code are forwarded
        // unchanged.
        super.onFailWithType(type, code);
        if (callback != null) {
            callback.onFailWithType(type, code);
        }
    }

    @Override
    public void onOk(String response, JsonObject root) throws Exception {

        // Start time for the parse duration logged below.
        long startCast = System.currentTimeMillis();
        // The whole raw response is stored before "data" is checked; the else branch clears it
        // again when "data" is absent.
        ConfigManager.getInstance().setAbTestConfigJson(response);

        if (root.has("data")) {
            JsonObject data = root.get("data").getAsJsonObject();
            // Stays null when "abtest_group" is missing or is JSON null, and is replaced by an
            // empty list below.
            ArrayList<String> abGroups = null;
            Gson gson = new Gson();
            if (data.has("abtest_group") && !data.get("abtest_group").isJsonNull()) {
                abGroups = gson.fromJson(data.getAsJsonArray("abtest_group"), new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            if (data.has("group_detail")) {
                // If "group_detail" exists but is not an object, Gson throws here and onOk exits
                // with the raw response already stored.
                JsonObject groupDetailObj = data.get("group_detail").getAsJsonObject();
                if (groupDetailObj.has("ab_groups")) {
                    // "ab_groups" is read as a single string, while "interface_list" below is
                    // parsed as a list. Either ABSys field keeps its old value when its key is
                    // absent.
                    ABSys.abGroups = groupDetailObj.get("ab_groups").getAsString();
                }

                if (groupDetailObj.has("interface_list")) {
                    ABSys.abInterfaceList = gson.fromJson(groupDetailObj.getAsJsonArray("interface_list"), new TypeToken<ArrayList<String>>() {
                    }.getType());
                }
            }

            Log.i(TAG, "ab abtest_group is null = " + (abGroups == null));
            // A reply with no usable "abtest_group" leaves ABSys.abTestGroup as an empty list,
            // never null.
            if (abGroups == null) {
                abGroups = new ArrayList<>();
            }
            ABSys.abTestGroup = abGroups;
            // APM receives the same list instance that was just assigned to ABSys.abTestGroup.
            APMConfigure.onABConfigResponse(abGroups);
            SensorDataUtil.getInstance().setBaseEventProperties(); // 更新 sensor data base property
        } else {
            // Without "data", no ABSys field is touched, but the swap and the success callback
            // below still run.
            ConfigManager.getInstance().setAbTestConfigJson("");
        }

        // Elapsed milliseconds since startCast; for example, a start at 1000 and an end at 1012
        // logs 12.
        long parseCast = System.currentTimeMillis() - startCast;
        Log.i("StartWaitCompleteTask", "ABConfigHandler: cast time: " + parseCast);

        // Scheduled the same way as in onFail. On success, the raw response string is passed as
        // both arguments of callback.onSuccess.
        Single.just(true)
                .map((result) -> {
                    ConfigManager.getInstance().swapParseConfig();
                    Log.i(TAG, "ABConfig  =  " + response);
                    return result;
                })
                .subscribeOn(RxSchedulers.LargeIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailWithType(3, 200);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        if (callback != null) {
                            callback.onSuccess(response, response);
                        }
                    }
                });
    }
}
