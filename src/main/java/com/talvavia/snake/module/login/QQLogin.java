/*
 * Runs one QQ authorization through the channel platform layer and turns it into a server login.
 * login stores the caller's callback, shows a loading dialog and starts the platform login. On
 * completion, onTencentLoginComplete takes the openid and token from the result map and calls
 * qqLoginWithToken, whose result goes to the stored callback. Failures and cancels reach
 * LoginEventTracker before the caller, and a cancel is passed on as "取消登录". Each instance holds a
 * single callback, so a second login call replaces the first.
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
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

import java.util.Map;

public class QQLogin {

    /**
     * Shared by the authorization phase and the server login phase: it is shown in login and shown
     * again in onTencentLoginComplete.
     */
    private ProgressDialogUtil loadingDialog;
    private Activity loginActivity;
    private Context mContext;

    private UserLoginCallback mUserLoginCallback;

    public QQLogin(Activity activity) {
        loginActivity = activity;
        mContext = activity;
        loadingDialog = new ProgressDialogUtil();
    }


    /**
     * The map keys depend on YingYongBaoLogin: "id"/"token" when it is set, otherwise
     * "openid"/"access_token". A missing key passes null on to the API. A non-String value throws
     * ClassCastException, which is caught and reported as an SDK parse error, and the caller's
     * callback is not called.
     */
    private void onTencentLoginComplete(Map<String, Object> map) {
        try {
            String openId = "", accessToken = "";
            // 从授权结果中解析出openid和access_token
            if (LoginUtilDefault.YingYongBaoLogin) {
                openId = (String) map.get("id");
                accessToken = (String) map.get("token");
            } else {
                openId = (String) map.get("openid");
                accessToken = (String) map.get("access_token");
            }

            if (loadingDialog != null) {
                loadingDialog.showLoading(mContext, null, false);
            }

            LoginApi.qqLoginWithToken(accessToken, openId, new UserLoginCallback() {
                @Override
                public void onLoginSuccess(UserInfo user) {
                    hideLoadingDialog();

                    if (mUserLoginCallback != null) {
                        mUserLoginCallback.onLoginSuccess(user);
                    }
                }

                @Override
                public void onFail(String msg) {
                    hideLoadingDialog();

                    if (mUserLoginCallback != null) {
                        mUserLoginCallback.onFail(msg);
                    }
                }

                @Override
                public void onFailWithType(int type, int code) {
                    // Besides the base handling, this only reports to the tracker; the stored
                    // callback is not called here.
                    super.onFailWithType(type, code);

                    LoginEventTracker.reportLoginFailed(LoginUtilDefault.YingYongBaoLogin ? TrackerLoginType.YINGYONGBAO : TrackerLoginType.QQ, new LoginFailedReason.LoginApiFailed(type, code));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            LoginEventTracker.reportLoginFailed(LoginUtilDefault.YingYongBaoLogin ? TrackerLoginType.YINGYONGBAO : TrackerLoginType.QQ,
                    new LoginFailedReason.LoginSdkFailed("params parse error"));
        }
    }


    public void login(UserLoginCallback userLoginCallback) {
        mUserLoginCallback = userLoginCallback;

        loadingDialog.showLoading(mContext, "正在进行授权", false);

        CallbackBase authCallback = new CallbackBase() {
            @Override
            public void onCompleted(PlatformBase platform, ModuleBase module, Response response) {
                hideLoadingDialog();
                // The dialog is hidden before the token login, which shows it again for the server
                // request.
                onTencentLoginComplete(response.result);
            }

            @Override
            public void onFailed(PlatformBase platform, ModuleBase module, Response response, Throwable tr) {
                // A null response is guarded: the tracker gets an empty reason and the callback
                // gets "登录失败".
                LoginEventTracker.reportLoginFailed(LoginUtilDefault.YingYongBaoLogin ? TrackerLoginType.YINGYONGBAO : TrackerLoginType.QQ,
                        new LoginFailedReason.LoginSdkFailed(response == null ? "" : response.getFailedMsg()));

                hideLoadingDialog();
                // The sensor event is sent only when a throwable is present; the caller is
                // notified either way.
                if (tr != null) {
                    AppStaticsUtil.EventBuilder eventBuilder = new AppStaticsUtil.EventBuilder()
                            .eventId("LoginFailed")
                            .addParam("login_type", LoginUtilDefault.getLoginTypeForStatics("QQ"));
                    eventBuilder.addParam("login_failed_message", response != null ? response.getFailedMsg() : "登录失败").sendToSensor();
                }
                // 调用登录失败
                if (mUserLoginCallback != null) {
                    mUserLoginCallback.onFail(response != null ? response.getFailedMsg() : "登录失败");
                }
            }

            @Override
            public void onCancel(PlatformBase platform, ModuleBase module) {
                LoginEventTracker.reportLoginFailed(LoginUtilDefault.YingYongBaoLogin ? TrackerLoginType.YINGYONGBAO : TrackerLoginType.QQ,
                        new LoginFailedReason.LoginCancel());

                hideLoadingDialog();

                if (mUserLoginCallback != null) {
                    mUserLoginCallback.onFail("取消登录");
                }
            }
        };

        // The flag is false, so the "QQ" platform is used. The other branch tags the intent and
        // initialises the "Tecent" platform before logging in.
        if (LoginUtilDefault.YingYongBaoLogin) {
            LoginEventTracker.reportStartLogin(TrackerLoginType.YINGYONGBAO);
            // 通过 intent 标记本次为 qq 登录
            loginActivity.getIntent().putExtra("login_type", "qq");

            PlatformUtil.on("Tecent").useLogin().init(loginActivity, null);
            PlatformUtil.on("Tecent").useLogin().login(loginActivity, authCallback);
        } else {
            LoginEventTracker.reportStartLogin(TrackerLoginType.QQ);
            PlatformUtil.on("QQ").useLogin().login(loginActivity, authCallback);
        }

    }


    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }
}
