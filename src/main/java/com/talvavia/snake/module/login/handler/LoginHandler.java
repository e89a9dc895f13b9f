/*
 * Processes a login reply, whether it comes from an HTTP response or from a Unity payload. Guide
 * rewards are reset and refilled first. A banned account then ends the flow with a failure.
 * Otherwise the user is parsed on a background thread, and the saved user, store, skin, VIP, push
 * and analytics state are updated. UserLoginCallback hears of success on the main thread, once the
 * back-camp config step has emitted. Subclasses store their own extra fields in onOk before
 * calling checkReward and parseData.
 */
package com.talvavia.snake.module.login.handler;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.talvavia.apm.APMConfigure;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.back.BackConfig;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.helper.other.SidErrorHelper;
import com.talvavia.snake.helper.push.PushServiceUtil;
import com.talvavia.snake.helper.security.SecurityDetectionHelper;
import com.talvavia.snake.helper.statictics.TalkingDataV2Util;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.helper.timertask.TimerTaskManager;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.LoginUserInfo;
import com.talvavia.snake.model.eventbus.user.LoginBanEvent;
import com.talvavia.snake.model.manager.ManagerUtil;
import com.talvavia.snake.model.manager.article.backpack.BackpackServerManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.module.customerservice.QYCustomerServiceHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.reward.newplayerreward.NewPlayerRewardUtil;
import com.talvavia.snake.module.user.edit.RenamePopupRuleHelper;
import com.talvavia.snake.net.http.api.BackCampApi;
import com.talvavia.snake.net.http.handler.SkinHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.record.RecordReporter;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.store.model.repo.StoreVipInfoRepo;
import com.talvavia.snake.unity.ipc.sender.DataSyncApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LoginHandler extends BaseHandler {

    /**
     * May be null. Every use below checks it first, and subclasses reuse it through the
     * constructor.
     */
    protected UserLoginCallback callback;

    public LoginHandler(UserLoginCallback userLoginCallback) {
        this.callback = userLoginCallback;
    }

    // 检查用户是否封号
    private boolean checkBanState(JsonObject data) {
        JsonParsing jsonParsing = new JsonParsing(data);
        // A missing "ban_state" defaults to 0, so the account counts as not banned.
        if (jsonParsing.get("ban_state", 0) == 1) {
            String uid = jsonParsing.get("uid", "");
            // Resets the uid to the one in the reply, or to "" when the reply has none.
            LoginHelper.resetUid(uid);

            String message = jsonParsing.get("msg", "");

            // 封禁用户时也更新回流信息
            LoginUserInfo.BackInfo backInfo = GsonExt.parse(data, "back_info", new TypeToken<LoginUserInfo.BackInfo>() {
            });
            LoginHelper.saveBackInfo(backInfo);
            EventBus.getDefault().post(new LoginBanEvent(message));

            LoginHelper.setBanState(true);

            if (callback != null) {
                // The failure text is empty, because the ban message travels in the LoginBanEvent
                // instead. Returning true makes parseData skip all user updates.
                callback.onFail("");
            }
            return true;
        }

        return false;
    }

    protected static void checkReward(JsonObject data) {
        // Clears first, so rewards from an earlier login never survive a reply whose
        // "guide_reward" is missing or is not an array.
        LoginRewardManager.getInstance().resetReward();
        if (data.has("guide_reward") && data.get("guide_reward").isJsonArray()) {
            JsonArray rewards = data.getAsJsonArray("guide_reward");
            LoginRewardManager.getInstance().guideReward = new Gson().fromJson(rewards, new TypeToken<ArrayList<RewardInfo>>(){}.getType());
            // The register record is sent only when a guide_reward array is present.
            RecordReporter.onRegister(null);
        }
    }

    // 更新用户信息
    @Override
    public void onOk(JsonObject response) {
        JsonObject data = response.get("data").getAsJsonObject();
        checkReward(data);
        parseData(data);
    }

    /**
     * Re-parses the raw payload string. When it holds no data the method returns silently, and
     * neither callback is called. Otherwise it marks the path as Unity and passes the Action on to
     * SkinHandler.
     */
    public void onUnityLogin(String payload, Action<Boolean> callback) {
        // 重新解析
        JsonParsing bridgeJsonObject = new JsonParsing(payload);
        if (bridgeJsonObject.getData() == null) {
            return;
        }
        checkReward(bridgeJsonObject.getData());
        parseData(bridgeJsonObject.getData(), true, callback);
    }

    /**
     * The HTTP path: it is not Unity and it has no Action.
     */
    protected void parseData(JsonObject data) {
        parseData(data, false, null);
    }

    protected void parseData(JsonObject data, boolean isUnity, Action<Boolean> callback) {
        // The login time is updated even for replies that are banned or have no user.
        SidErrorHelper.updateLoginTime();
        if (checkBanState(data)) {
            return;
        }
        // A reply without "user_info" still counts as a success, with a null user, and none of the
        // user state below is touched.
        if (!data.has("user_info")) {
            if (this.callback != null) {
                this.callback.onLoginSuccess(null);
            }
            return;
        }
        // Everything below runs on the IO scheduler. Any exception is logged and reported through
        // onFail with the message 数据异常 from that thread. Steps after the one that throws are
        // skipped.
        RxSchedulers.runIO(() -> {
            try {
                LoginUserInfo loginUserInfo = GsonInstance.getInstance().fromJson(data, LoginUserInfo.class);
                DefaultChannelPlugin.sChannelPlugin.onLoginReportUserInfo(loginUserInfo);
                // Belong info is cleared before the store and skin info of this reply is parsed.
                ManagerUtil.clearBelongInfo();
                BackpackServerManager.parseUserStoreInfo(data);
                SkinHandler.parseUserStoreInfo(data, callback);
                // A certified user whose ID age is 0 is only recorded as an event; login goes on.
                if (loginUserInfo.ID_age == 0 && loginUserInfo.is_certified == 1) {
                    PerfStaticsUtil.onNormalEvent("receive_invalid_id_age");
                }
                LoginHelper.saveLoginUser(loginUserInfo);
                // The rename flag changes only when the key is present; otherwise the earlier
                // value stays. The same holds for "charge_exp" and "new_meetup_v2_finish" below.
                if (data.has("rename_flag")) {
                    RenamePopupRuleHelper.sNeedRename = data.get("rename_flag").getAsInt() == 1;
                }

                if (data.has("charge_exp")) {
                    StoreVipInfoRepo.getInstance().setChargeExp(data.get("charge_exp").getAsInt());
                }
                UserPrefUtil.getInstance().setLong("last_update_user_info_time",
                        System.currentTimeMillis());

                PushServiceUtil.updateAlias();

                // The success callback waits for getBackConfig, which emits true in every case, so
                // a failed fetch never blocks login. The steps below this subscription do not wait
                // for it.
                getBackConfig(data).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        if (LoginHandler.this.callback != null) {
                            LoginHandler.this.callback.onLoginSuccess(loginUserInfo.userInfo);
                        }
                    }
                });
                TimerTaskManager.getInstance().uploadOnlineStatusAtFixTime();
                // A stored skin id of zero or less is reset.
                if (MySkinManager.getInUserSkinId() <= 0) {
                    MySkinManager.resetUserSkinId();
                }
                SensorsDataAPI.sharedInstance().login(LoginHelper.getUid());
                QYCustomerServiceHelper.initQYSdk();
                APMConfigure.onLogin(LoginHelper.getUid());

                TalkingDataV2Util.onUserLogin(loginUserInfo.is_register);
                
                // The response is ignored; the request is made only for what it does.
                StoreVipInfoRepo.getInstance().reqGetVipInfo().subscribe(rsp -> {
                });

                if (data.has("new_meetup_v2_finish")) {
                    NewPlayerRewardUtil.sBuffIconState = data.get("new_meetup_v2_finish").getAsInt();
                }

                // 同步数据给 u3d
                DataSyncApi.onLogin(data, isUnity);

                // The record carries the uid and login type as read through LoginHelper after the
                // user was saved.
                HashMap<String, Object> features = new HashMap<>();
                features.put("uid", LoginHelper.getUid());
                features.put("login_type", LoginHelper.getLoginType());
                RecordReporter.onLogin(features);
                SecurityDetectionHelper.reportA11yOnLogin();
            } catch (Exception e) {
                CrashLog.logException(e);
                onFail("数据异常", null);
            }
        });
    }

    /**
     * Fetches the back-camp config only when back_info parses to a backer and no config is cached
     * yet. On success the result is stored in ConfigManager. Every branch, the error branch
     * included, emits true. For example, a reply with no back_info emits true at once, with no
     * request.
     */
    private Single<Boolean> getBackConfig(JsonObject data) {
        return Single.create(emitter -> {
            LoginUserInfo.BackInfo backInfo = GsonExt.parse(data, "back_info", new TypeToken<LoginUserInfo.BackInfo>() {});
            if (backInfo != null && backInfo.isBacker && ConfigManager.getInstance().getmConfig().backConfig == null) {
                NetAssemblyExt.getApi(BackCampApi.class)
                        .getBackConfig(HttpRqBody.create().build())
                        .map(HttpResult::getData)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleObserver<BackConfig>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                emitter.onSuccess(true);
                            }

                            @Override
                            public void onSuccess(BackConfig backConfig) {
                                super.onSuccess(backConfig);
                                ConfigManager.getInstance().getmConfig().backConfig = backConfig;
                                emitter.onSuccess(true);
                            }
                        });
            } else {
                emitter.onSuccess(true);
            }
        });
    }

    @Override
    public void onFail(String result, @Nullable JsonObject data) {
        if (callback != null) {
            callback.onFail(result);
        }
    }

    @Override
    public void onFailWithType(int code, int subType) {
        if (callback != null) {
            callback.onFailWithType(code, subType);
        }
    }
}
