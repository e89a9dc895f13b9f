/*
 * Runs the AliGame platform login and hands the result to a SdkLoginCallback as JSON. The login
 * callback retries when the result has no uc_sid, and restarts login after a failure. On a usable
 * result it first stores a UserLoginCallback in UnityPlatformUtil.sApiLoginCallback and then
 * passes the converted params on, so the stored callback is set by the time the caller receives
 * them. When that stored callback reports success, user info is synced back to the SDK, and an
 * account switch is forwarded to AliLoginModule.
 */
package com.talvavia.snake.module.login.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.channel.ali.AliLoginModule;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.base.ModuleBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.responseBase.Response;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginEventTracker;
import com.talvavia.snake.module.login.LoginFailedReason;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.TrackerLoginType;
import com.talvavia.snake.module.login.UnityPlatformUtil;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.system.policy.PolicyToastHolder;

import java.util.HashMap;

public class UnityLoginApi extends UnityThirdApiFactory.UnityThirdLoginApi {

    /**
     * Pushes the current uid, nickname and register time to the AliGame login module, with fixed
     * -1 role level and zone values; exceptions are printed and swallowed, so a failed sync does
     * not interrupt the success path that calls it.
     */
    private void syncToSdk( Activity activity ){
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", LoginHelper.getUid());
        paramsMap.put("name", LoginHelper.getNickname());
        paramsMap.put("RoleLevel", -1L);
        paramsMap.put("register_time", LoginHelper.getRegisterTime());
        paramsMap.put("ZoneId","-1");
        paramsMap.put("ZoneName","-1");

        try {
            // 上传信息给SDK
            LoginModuleBase login_module = PlatformUtil.on("AliGame").useLogin();
            login_module.syncUserInfo(activity, paramsMap, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void doThirdLogin(final Activity activity, final SdkLoginCallback sdkLoginCallback ){
        final LoginModuleBase login_module = PlatformUtil.on("AliGame").useLogin();

        CallbackBase login_callback = new CallbackBase() {
            // Lives on the one callback instance that every retry reuses, so the count carries
            // across all attempts started by a single doThirdLogin call.
            private int retryCount = 0;

            // Uses the platform's failure description only when it is a String; a null response, a
            // missing key or another type gives the default retry message.
            public String getFailedMsg(Response response){
                if ( response != null && response.result.get("response_failed_description") != null
                        && response.result.get("response_failed_description") instanceof String){
                    return (String)response.result.get("response_failed_description");
                }
                return "登录失败,重试中...";
            }

            @Override
            public void onCompleted(PlatformBase platform, ModuleBase module, Response response) {
                // A null response is dropped: no retry runs and the caller's callback is never
                // called.
                if (response == null){
                    return;
                }

                final JsonObject params = UnityThirdApiFactory.UnityThirdLoginApi.convertParam(response.result);
                // convertParam keeps only String values, so a uc_sid that is missing, null or not
                // a String leaves sid null.
                final String sid =  (params.get("uc_sid") != null && !params.get("uc_sid").isJsonNull()) ? params.get("uc_sid").getAsString() : null;
                Object switchAccObj = response.result.get("switch_account");
                // Only a Boolean true counts as an account switch; a missing key or any other type
                // means a normal login.
                final boolean isSwitchAccount = (switchAccObj instanceof Boolean) && ((Boolean) switchAccObj);

                // With retryCount at 0, 1, 2 and 3 an empty sid triggers a retry, so there are at
                // most four retries; the fifth empty result goes on with a null sid. Account
                // switches never retry.
                if ( TextUtils.isEmpty(sid) && retryCount <= 3 && !isSwitchAccount){
                    retryCount++;
                    // Inside the lambda, this still refers to the anonymous callback, so the retry
                    // reuses the same retryCount; the attempt is posted after 50 ms.
                    MainHandlerUtil.postDelay(() -> {
                        LoginEventTracker.reportStartLogin(TrackerLoginType.ALI);
                        //重新执行登录并重试
                        login_module.login(activity, this );
                    }, 50);
                    return;
                }

                // Stored statically before the caller is notified.
                UnityPlatformUtil.sApiLoginCallback = new UserLoginCallback() {

                    @Override
                    public void onFail(String msg) {
                        // Shows a toast only for a non-empty message that is not the cancel text,
                        // compared case-insensitively.
                        if ( !TextUtils.isEmpty(msg)  && !LoginCancel.equalsIgnoreCase(msg)) {
                            ToastUtil.show(msg);
                        }
                        LoginEventTracker.reportLoginFailed(TrackerLoginType.ALI, new LoginFailedReason.LoginApiFailed(msg));
                    }

                    @Override
                    public void onLoginSuccess(UserInfo userInfo) {

                        // sid can be null here, because account switches skip the retry loop.
                        if (isSwitchAccount) {
                            // 阿里的特殊情况，自己控制的切换账号回调
                            AliLoginModule aliLoginModule = (AliLoginModule) PlatformUtil.on("AliGame").useLogin();
                            aliLoginModule.onSwitchAccount(activity, sid, userInfo.other_openid);
                        }

                        syncToSdk(activity);
                        LoginEventTracker.reportLoginSuccess(TrackerLoginType.ALI);
                    }

                };

                sdkLoginCallback.onLoginSuccess(params);

            }

            @Override
            public void onCancel(PlatformBase platform, ModuleBase module) {
                // Cancel is reported as a failure and passed to the caller with the cancel text;
                // unlike onFailed, it does not start login again.
                LoginEventTracker.reportLoginFailed(TrackerLoginType.ALI, new LoginFailedReason.LoginCancel());

                sdkLoginCallback.onFail(LoginCancel);

            }

            @Override
            public void onFailed(PlatformBase platform, ModuleBase module, Response response, Throwable exception) {
                // After telling the caller, login restarts right away with this same callback,
                // without the 50 ms delay or retryCount used for an empty sid.
                String msg = getFailedMsg(response);
                LoginEventTracker.reportLoginFailed(TrackerLoginType.ALI, new LoginFailedReason.LoginApiFailed(msg));

                sdkLoginCallback.onFail(msg);

                //继续登录
                LoginEventTracker.reportStartLogin(TrackerLoginType.ALI);
                PlatformUtil.on("AliGame").useLogin().login(activity, this);
            }

        };
        // Policy toasts are cleared and the start is reported before the first login attempt runs
        // with the callback above.
        PolicyToastHolder.clearToast(500);
        LoginEventTracker.reportStartLogin(TrackerLoginType.ALI);
        login_module.login(activity, login_callback);
    }
}
