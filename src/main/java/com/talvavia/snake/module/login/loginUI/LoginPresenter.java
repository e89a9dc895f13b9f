/*
 * Runs the chosen login flow and records analytics around it. login(type) sends each type to
 * visitor, QQ, Wx, phone-binding or third-party login with one of the inner callbacks, then logs
 * click events and clears policy toasts. The inner callbacks log success events, flush statistics
 * and pass success or failure on to the outside loginCallback. That callback is read when each
 * result arrives, so one set after a login starts still receives the result. location defaults to
 * LocationStartApp, and that value adds extra start-app events.
 */
package com.talvavia.snake.module.login.loginUI;

import android.content.Context;

import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.eventbus.user.LoginLimitEvent;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginEventTracker;
import com.talvavia.snake.module.login.LoginFailedReason;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUtil;
import com.talvavia.snake.module.login.LoginUtilDefault;
import com.talvavia.snake.module.login.TrackerLoginType;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.phone.bindphone.BindPhoneView;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.snake.system.policy.PolicyToastHolder;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter {
    public static final int TypeVisitor = 1;
    public static final int TypeWX = 2;
    public static final int TypeQQ = 3;
    public static final int TypePhone = 4;
    public static final int TypeThird = 5;

    /**
     * Possible values for location; only LocationStartApp is compared anywhere in this class, so
     * the other two behave alike here.
     */
    public static final int LocationStartApp = 0;
    public static final int LocationLoginDialog = 1;
    public static final int LocationVisitorInfo = 2;

    private Context context;
    private LoginCallback loginCallback;
    private int location = 0;

    public LoginPresenter(Context context) {
        this.context = context;
    }

    /**
     * Wraps the outside callback for every login except visitor: success logs DL_success, plus one
     * more event when location is LocationStartApp, then flushes before passing success on.
     * Failure is passed on with its message unchanged, and a null outside callback is skipped.
     */
    LoginCallback innerLoginCallback = new LoginCallback() {
        @Override
        public void onLoginFail(String msg) {
            if (loginCallback != null) {
                loginCallback.onLoginFail(msg);
            }
        }

        @Override
        public void onLoginSuccess() {
            AppStaticsUtil.onNormalEvent(context, "DL_success");
            if(location == LocationStartApp){
                AppStaticsUtil.onNormalEvent(context,"QDDL_youkeloginsuccess");
            }
            AppStaticsUtil.flush();
            if (loginCallback != null) {
                loginCallback.onLoginSuccess();
            }
        }
    };

    /**
     * Same shape as innerLoginCallback but with the visitor set of success events; login uses it
     * only for TypeVisitor.
     */
    LoginCallback innerVisitorLoginCallback = new LoginCallback() {
        @Override
        public void onLoginFail(String msg) {
            if (loginCallback != null) {
                loginCallback.onLoginFail(msg);
            }
        }

        @Override
        public void onLoginSuccess() {
            AppStaticsUtil.onNormalEvent(context,"QDDL_youkesuccess");
            if(location == LocationStartApp){
                AppStaticsUtil.onNormalEvent(context,"QDDL_thirdpartyloginsuccess");
            }
            AppStaticsUtil.flush();
            if (loginCallback != null) {
                loginCallback.onLoginSuccess();
            }
        }
    };

    /**
     * Replaces the outside callback and starts third-party login on the activity found from the
     * context. This is the same path as login(TypeThird), but without the click analytics or the
     * toast clearing.
     */
    public void doLogin(LoginCallback callback) {
        loginCallback = callback;
        LoginUtil.doThirdLogin(ContextUtil.scanActivity(context), innerLoginCallback);
    }

    public void login(int type) {
        // A type that matches no case starts no login, but the generic click event below is still
        // logged.
        switch (type) {
            case TypeVisitor:
                doVisitorLogin(innerVisitorLoginCallback);
                break;
            case TypeQQ:
                LoginUtilDefault.doQQAuth(ContextUtil.scanActivity(context), innerLoginCallback);
                break;
            case TypeWX:
                LoginUtilDefault.doWXAuth(ContextUtil.scanActivity(context), innerLoginCallback);
                break;
            case TypePhone:
                //手机号登陆
                BindPhoneView.show(context, true, false, innerLoginCallback);
                break;
            case TypeThird:
                LoginUtil.doThirdLogin(ContextUtil.scanActivity(context), innerLoginCallback);
                break;
        }
        // One click event is logged per call: the visitor one for TypeVisitor and the generic one
        // for every other type. For example, login(TypePhone) at the start-app location logs only
        // the generic event, because TypePhone has no case in the start-app switch below.
        if (type == TypeVisitor) {
            AppStaticsUtil.onNormalEvent(context, "QDDL_youke");
        } else {
            AppStaticsUtil.onNormalEvent(context, "DL_dianji");
        }

        if (location == LocationStartApp) {
            switch (type) {
                case TypeVisitor:
                    AppStaticsUtil.onNormalEvent(context, "QDDL_youkeloginclick");
                    break;
                case TypeQQ:
                case TypeWX:
                case TypeThird:
                    AppStaticsUtil.onNormalEvent(context, "QDDL_thirdpartyloginclick");
                    break;
            }
        }
        // Flushes the queued events, then clears policy toasts, passing 100L.
        AppStaticsUtil.flush();
        PolicyToastHolder.clearToast(100L);
    }

    /**
     * Used when the visitor flag is open. After logging success events, it re-reads the limit with
     * LoginHelper.forceGetLoginLimit: a value of 2 posts a LoginLimitEvent instead of reporting
     * success, and any other value passes success to the outside callback. Failure is passed on
     * unchanged.
     */
    public void visitorLimitLogin() {
        doVisitorLogin(new LoginCallback() {
            @Override
            public void onLoginFail(String msg) {
                if (loginCallback != null) {
                    loginCallback.onLoginFail(msg);
                }
            }

            @Override
            public void onLoginSuccess() {
                AppStaticsUtil.onNormalEvent(context, "QDDL_youkesuccess");
                if (location == LocationStartApp) {
                    AppStaticsUtil.onNormalEvent(context, "QDDL_thirdpartyloginsuccess");
                }
                AppStaticsUtil.flush();
                int loginType = LoginHelper.forceGetLoginLimit();
                if (loginType == 2) {
                    EventBus.getDefault().post(new LoginLimitEvent());
                } else {
                    if (loginCallback != null) {
                        loginCallback.onLoginSuccess();
                    }
                }
            }
        });
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * Being static, it reaches no presenter state and works only through the callback passed in.
     * It reports a visitor start to LoginEventTracker, then calls LoginApi. onFailWithType reports
     * the failure, turns failType and errorCode into a message through LoginUtilDefault and hands
     * that message to the callback. onLoginSuccess reports success and then calls the callback
     * without using the UserInfo. onFail(String) only writes the message to the log.
     */
    private static void doVisitorLogin(final LoginCallback callback) {
        LoginEventTracker.reportStartLogin(TrackerLoginType.VISITOR);
        LoginApi.doVisitorLogin(new UserLoginCallback() {

            @Override
            public void onFailWithType(int failType, int errorCode) {
                LoginEventTracker.reportLoginFailed(TrackerLoginType.VISITOR, new LoginFailedReason.LoginApiFailed(failType, errorCode));
                // 失败
                String msg = LoginUtilDefault.getMsgFromErrorCode(failType, errorCode);
                if (callback != null) {
                    callback.onLoginFail(msg);
                }
                LogUtils.e("login", "------->loginview doVisitorLogin onFail fail_type=" + failType + " error_code=" + errorCode);
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                LoginEventTracker.reportLoginSuccess(TrackerLoginType.VISITOR);
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtils.e("login", "------->loginview doVisitorLogin onFail msg=" + errorMsg);
            }
        });
    }
}
