/*
 * Runs the channel SDK login and exchanges its session for a game account. doThirdLogin stores the
 * activity and a wrapping callback in LoginUtilDefault's static fields. It builds a handler that
 * toasts errors and passes success to LoginUtilDefault, then starts the SDK login with a listener.
 * That listener retries when no session id arrives and posts the SDK data to the game login
 * endpoint. On SDK failure it reports the failure and starts a new login. After a game login
 * succeeds, user info is synced back to the SDK.
 */
package com.talvavia.snake.module.login;

import android.app.Activity;
import android.text.TextUtils;

import com.talvavia.channel.ali.AliLoginModule;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.base.ModuleBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.responseBase.Response;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.thirdApi.ThirdApiFactory;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.snake.system.policy.PolicyToastHolder;

import java.util.HashMap;

public class AliLoginApi extends ThirdApiFactory.ThirdLoginApi {

    /**
     * 同步数据到sdk
     */
    private void syncToSdk(Activity activity) {
        HashMap<String, Object> extParams = new HashMap<>();
        extParams.put("uid", LoginHelper.getUid());
        extParams.put("name", LoginHelper.getNickname());
        // Role level is the long -1 and the zone id and name are the string "-1". Only uid, name
        // and register time come from LoginHelper.
        extParams.put("RoleLevel", -1L);
        extParams.put("register_time", LoginHelper.getRegisterTime());
        extParams.put("ZoneId", "-1");
        extParams.put("ZoneName", "-1");

        try {
            // No callback is passed, and any exception is printed and dropped, so a sync problem
            // does not affect the finished login.
            PlatformUtil.on("AliGame").useLogin().syncUserInfo(activity, extParams, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doThirdLogin(final Activity activity, final LoginCallback callback) {
        LoginUtilDefault.loginActivity = activity;
        // These shared statics are overwritten on every call, so only the latest login's activity
        // and callback remain in them.
        LoginUtilDefault.mLoginCallback = new LoginCallback() {
            @Override
            public void onLoginFail(String msg) {
                if (callback != null) {
                    callback.onLoginFail(msg);
                }
            }

            @Override
            public void onLoginSuccess() {
                // Success is tracked before the caller is told, even when callback is null.
                LoginEventTracker.reportLoginSuccess(TrackerLoginType.ALI);
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }
        };

        //游戏账号登录结果
        final UserLoginCallback userLoginCallback =
                new UserLoginCallback() {
                    @Override
                    public void onFail(String msg) {
                        // An empty message or the exact cancel text used by onCancel below shows
                        // no toast. Both still go to invokeLoginFail.
                        if (!TextUtils.isEmpty(msg) && !"取消登录".equalsIgnoreCase(msg)) {
                            ToastUtil.show(msg);
                        }
                        LoginUtilDefault.invokeLoginFail(msg);
                    }

                    @Override
                    public void onLoginSuccess(UserInfo user) {
                        LoginUtilDefault.doLoginSuccess(activity, user);
                        // The sync runs only after the game-side success handling.
                        syncToSdk(activity);
                    }
                };

        final LoginModuleBase loginModule = PlatformUtil.on("AliGame").useLogin();
        final CallbackBase aliCallback = new CallbackBase() {
            // Belongs to this listener instance, so each doThirdLogin starts at zero, and reusing
            // the same listener for retries keeps the count.
            private int retryCount = 0;

            public String getFailedMsg(Response response) {
                // No response, no description, or a non-String description all give the generic
                // retry text.
                if (response == null || response.result.get("response_failed_description") == null || !(response.result.get("response_failed_description") instanceof String)) {
                    return "登录失败,重试中...";
                }

                return (String) response.result.get("response_failed_description");
            }

            @Override
            public void onCompleted(PlatformBase p, ModuleBase m, Response response) {
                if (response != null) {
                    HashMap<String, String> extraData = convertParam(response.result);
                    // The session id comes from the converted map under uc_sid. switch_account is
                    // read from the raw result and counts only when it is a Boolean.
                    final String sid = extraData.get("uc_sid");
                    Object obj = response.result.get("switch_account");
                    final boolean isSwitchAccount;
                    if (obj instanceof Boolean) {
                        isSwitchAccount = (Boolean) obj;
                    } else {
                        isSwitchAccount = false;
                    }

                    // An empty sid with no account switch restarts the SDK login after 50 ms while
                    // retryCount is 0 to 3, so there are at most four retries. On the fifth empty
                    // result retryCount is 4, and the code falls through to thirdLogin with an
                    // empty sid. With an account switch it falls through at once.
                    if (TextUtils.isEmpty(sid) && retryCount <= 3 && !isSwitchAccount) {
                        retryCount++;
                        final CallbackBase self = this;
                        MainHandlerUtil.postDelay(() -> {
                            LoginEventTracker.reportStartLogin(TrackerLoginType.ALI);
                            loginModule.login(activity, self);
                        }, 50);
                        return;
                    }

                    //用SDK账号换取游戏内账号
                    LoginApi.thirdLogin(activity, UrlConfig.LOGIN_API_ALI_URL, extraData, new UserLoginCallback() {
                        @Override
                        public void onFail(String msg) {
                            // A game-side login failure is tracked as an API failure before the
                            // shared handler toasts it and calls invokeLoginFail.
                            LoginEventTracker.reportLoginFailed(TrackerLoginType.ALI, new LoginFailedReason.LoginApiFailed(msg));
                            userLoginCallback.onFail(msg);
                        }

                        @Override
                        public void onLoginSuccess(UserInfo user) {
                            userLoginCallback.onLoginSuccess(user);
                            // For an account switch, the login module is told the new sid and the
                            // user's other_openid, but only after the game login has succeeded.
                            if (isSwitchAccount) {
                                ((AliLoginModule) PlatformUtil.on("AliGame").useLogin()).onSwitchAccount(activity, sid, user.other_openid);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel(PlatformBase p, ModuleBase m) {
                LoginEventTracker.reportLoginFailed(TrackerLoginType.ALI, new LoginFailedReason.LoginCancel());
                // Passes the exact text that the handler above treats as silent, so a cancel is
                // tracked but not toasted.
                userLoginCallback.onFail("取消登录");
            }

            @Override
            public void onFailed(PlatformBase p, ModuleBase m, Response response, Throwable t) {
                String failedReason = getFailedMsg(response);
                LoginEventTracker.reportLoginFailed(TrackerLoginType.ALI, new LoginFailedReason.LoginApiFailed(failedReason));
                // Every SDK failure is tracked and shown, then a new SDK login starts immediately
                // with this same listener. retryCount is not involved.
                userLoginCallback.onFail(failedReason);
                LoginEventTracker.reportStartLogin(TrackerLoginType.ALI);
                PlatformUtil.on("AliGame").useLogin().login(activity, this);
            }
        };

        // Pending policy toasts are cleared before the SDK login starts.
        PolicyToastHolder.clearToast(500);
        LoginEventTracker.reportStartLogin(TrackerLoginType.ALI);
        loginModule.login(activity, aliCallback);
    }
}
