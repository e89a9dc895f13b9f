/*
 * Starts a WeChat login for an activity and passes the result to a UserLoginCallback. When
 * LoginUtilDefault.YingYongBaoLogin is set, it goes through the Tencent channel platform with a wx
 * login type, then exchanges the returned id and token through LoginApi.wxLoginWithToken behind a
 * loading dialog. Otherwise it only launches WeChat authorization through WXManager. The callback
 * is kept in a field, so a second login call replaces the receiver of any pending result.
 */
package com.talvavia.snake.module.login;

import android.app.Activity;
import android.content.Context;

import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.base.ModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.responseBase.Response;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

import java.util.Map;

/**
 * 微信登陆
 */
public class WXLogin {

    private Context mContext;

    private Activity loginActivity;

    /**
     * Receiver for the result; every use checks it for null.
     */
    private UserLoginCallback mUserLoginCallback;

    /**
     * Created once per instance, shown before the token login and hidden in both of its outcomes.
     */
    private ProgressDialogUtil loadingDialog;

    public WXLogin(Activity activity) {
        loginActivity = activity;
        mContext = activity;
        loadingDialog = new ProgressDialogUtil();
    }


    public void login(UserLoginCallback callback) {
        mUserLoginCallback = callback;

        CallbackBase callback2 = new CallbackBase() {
            @Override
            public void onCompleted(PlatformBase platform, ModuleBase module, Response response) {
                onYingyongbaoLoginComplete(response.result);
            }

            @Override
            public void onFailed(PlatformBase platform, ModuleBase module, Response response, Throwable throwable) {
                LoginEventTracker.reportLoginFailed(TrackerLoginType.YINGYONGBAO, new LoginFailedReason.LoginSdkFailed(response == null ? "" : response.getFailedMsg()));
                // Without a throwable the failure is only tracked, and the caller's callback is
                // not told.
                if (throwable != null) {
                    new AppStaticsUtil.EventBuilder()
                            .eventId("LoginFailed").addParam("login_type", LoginUtilDefault.getLoginTypeForStatics("Wechat"))
                            .addParam("login_failed_message", throwable.getMessage())
                            .sendToSensor();
                    if(mUserLoginCallback != null)
                        mUserLoginCallback.onFail(throwable.getMessage());
                }
            }

            @Override
            public void onCancel(PlatformBase platform, ModuleBase module) {
                LoginEventTracker.reportLoginFailed(TrackerLoginType.YINGYONGBAO, new LoginFailedReason.LoginCancel());
                if(mUserLoginCallback != null)
                    mUserLoginCallback.onFail("取消登录");
            }
        };

        // 应用宝登录时走应用宝，否则走微信
        if(LoginUtilDefault.YingYongBaoLogin){
            LoginEventTracker.reportStartLogin(TrackerLoginType.YINGYONGBAO);

            // init runs before every login on this path, and login_type=wx is written into the
            // activity's intent before login is called.
            PlatformUtil.on("Tecent").useLogin().init(loginActivity,null);
            loginActivity.getIntent().putExtra("login_type", "wx");
            PlatformUtil.on("Tecent").useLogin().login(loginActivity, callback2);
        }else {
            LoginEventTracker.reportStartLogin(TrackerLoginType.WECHAT);

            // No callback is passed on this path, so nothing in this class calls
            // mUserLoginCallback for it.
            WXManager.getInstance().doWXLogin(loginActivity, ShareUtil.WECHAT_ID);
        }
    }

    // 应用宝登陆
    private void onYingyongbaoLoginComplete(Map<String, Object> map) {
        // The channel result keys are id and token, unlike the openid and access_token keys read
        // for QQ. A null map or a non-String value throws before the dialog is shown, is only
        // tracked as a parse error, and never reaches the caller's callback.
        try {
            String openId = (String) map.get("id");
            String accessToken = (String) map.get("token");
            if (loadingDialog != null) {
                loadingDialog.showLoading(mContext, null, false);
            }

            LoginApi.wxLoginWithToken(accessToken, openId, new UserLoginCallback() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    hideLoadingDialog();
                    if(mUserLoginCallback != null){
                        mUserLoginCallback.onLoginSuccess(userInfo);
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    hideLoadingDialog();
                    if(mUserLoginCallback != null){
                        mUserLoginCallback.onFail(errorMsg);
                    }
                }

                @Override
                public void onFailWithType(int loginType, int errorCode) {
                    // Calling super keeps the default handling, which posts a LoginLimitEvent for
                    // error code 405, before the typed API failure is tracked.
                    super.onFailWithType(loginType, errorCode);
                    LoginEventTracker.reportLoginFailed(TrackerLoginType.YINGYONGBAO, new LoginFailedReason.LoginApiFailed(loginType, errorCode));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LoginEventTracker.reportLoginFailed(TrackerLoginType.YINGYONGBAO, new LoginFailedReason.LoginSdkFailed("params parse error"));
        }
    }

    private void hideLoadingDialog() {
        if(loadingDialog != null){
            loadingDialog.hideLoading();
        }
    }
}
