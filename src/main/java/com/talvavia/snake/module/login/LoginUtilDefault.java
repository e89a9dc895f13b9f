/*
 * Drives the app's login flows through static state shared across calls. An auth entry point
 * records loginType, sometimes loginActivity, and wraps the caller's callback into mLoginCallback.
 * A platform login or server API call then reports back into doLoginSuccess or invokeLoginFail.
 * doLoginSuccess runs the visitor check and bind step when no user came back; when one did, it
 * resets managers and the socket connection and posts user-change events. invokeLoginSuccess and
 * invokeLoginFail each fire mLoginCallback once and null it, so only the latest auth attempt is
 * answered, and failures are also sent as sensor events tagged with the code from
 * getLoginTypeForStatics.
 */
package com.talvavia.snake.module.login;

import android.app.Activity;
import android.text.TextUtils;

import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.eventbus.HomeFinishEvent;
import com.talvavia.snake.model.eventbus.HomeViewShowEvent;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.eventbus.back.RefreshBackCampIconEvent;
import com.talvavia.snake.model.manager.ManagerUtil;
import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.module.startApp.permission.PhonePermissionFragment;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

import io.reactivex.rxjava3.core.Single;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录工具类, 处理登录事件
 */
public class LoginUtilDefault {

    /**
     * Compile-time false, so every branch on it takes the non-YingYongBao tracker types and
     * statistics codes, and QQLogin reads the "openid"/"access_token" keys.
     */
    public static final boolean YingYongBaoLogin = false;
    /**
     * Holds the wrapped callback of the auth in progress. A new doQQAuth or doWXAuth overwrites
     * it, and invokeLoginSuccess or invokeLoginFail nulls it after one use, so a later result
     * reaches no caller.
     */
    public static LoginCallback mLoginCallback;
    /**
     * Last login type string. getLoginTypeForStatics reads it for failure events and
     * trackLoginSuccButFailedEvent reads it to pick the tracker type; clear does not reset it.
     */
    public static String loginType;
    /**
     * Set by doWXAuth and loginWithPhone. doWXAuthSuccess does nothing while it is null, so
     * clearing it stops a pending code exchange from starting.
     */
    public static Activity loginActivity;


    /**
     * 检测是不是 游客账号登录
     */
    private static void checkIsVisitorLogin(UserLoginCallback userLoginCallback) {
        // Three outcomes. When notBindAccount() is true and a callback exists, or the visitor flag
        // is open, success is reported at once with an empty UserInfo. Otherwise a visitor login
        // request is made and its result goes to the same callback. With a null callback, control
        // falls through to the flag check even when notBindAccount() is true.
        if (LoginHelper.notBindAccount() && userLoginCallback != null) {
            userLoginCallback.onLoginSuccess(new UserInfo());
        } else if (UserConfig.isVisitorFlagOpen()) {
            if (userLoginCallback != null) {
                userLoginCallback.onLoginSuccess(new UserInfo());
            }
        } else {
            // 进行游客登录
            LoginApi.doVisitorLogin(userLoginCallback);
        }
    }


    /**
     * Drops the activity and the pending callback and clears the channel plugin's login state; a
     * login result arriving afterwards reaches no caller callback.
     */
    public static void clear() {
        loginActivity = null;
        mLoginCallback = null;
        DefaultChannelPlugin.sChannelPlugin.clearLogin();
    }


    public static void clearLoginActivityRef(Activity activity) {
        // Only the login activity's own destroy resets the callback and channel state, so another
        // activity's destroy leaves a pending auth in place.
        if (activity != null && activity == loginActivity) {
            loginActivity = null;
            clear();
        }
    }


    /**
     * 游客账号登录失败或者成功后的处理
     */
    public static void doLoginSuccess(Activity activity, UserInfo user) {
        // A null user takes the visitor-and-bind path: once a visitor session exists,
        // bindUser(..., true) ends in UserChangeEvent(true). A non-null user skips binding:
        // managers are cleared, the socket reconnects, UserChangeEvent(false) is posted, and the
        // pending callback succeeds.
        if (user == null) {
            checkIsVisitorLogin(new UserLoginCallback() {
                @Override
                public void onFail(String msg) {
                    // Records the failure under the current loginType, fails the pending callback
                    // and shows the message.
                    trackLoginSuccButFailedEvent(msg);
                    invokeLoginFail(msg);
                    ToastUtil.show(msg);
                }

                @Override
                public void onLoginSuccess(UserInfo user) {
                    bindUser(activity, true);
                }
            });
        } else {
            resetUserState();
            doUserChange(false);
        }
    }


    /**
     * Wraps callback so that success is reported to LoginEventTracker first. The wrapper becomes
     * mLoginCallback, which invokeLoginSuccess or invokeLoginFail later fires once.
     */
    public static void doQQAuth(Activity activity, LoginCallback callback) {
        loginType = "QQ";
        mLoginCallback = new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                if (YingYongBaoLogin) {
                    LoginEventTracker.reportLoginSuccess(TrackerLoginType.YINGYONGBAO);
                } else {
                    LoginEventTracker.reportLoginSuccess(TrackerLoginType.QQ);
                }

                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onLoginFail(String msg) {
                if (callback != null) {
                    callback.onLoginFail(msg);
                }
            }
        };

        // Deferred so that on the "newTencent" channel the phone permission can be asked first.
        // The QQLogin result goes to doLoginSuccess or invokeLoginFail.
        Runnable runnable = () -> {
            QQLogin qqLogin = new QQLogin(activity);
            qqLogin.login(new UserLoginCallback() {
                @Override
                public void onFail(String msg) {
                    // QQLogin reports a cancel as "取消登录". Cancels and empty messages are not
                    // toasted, but the pending callback still fails.
                    if (!TextUtils.isEmpty(msg) && !"取消登录".equalsIgnoreCase(msg)) {
                        ToastUtil.show(msg);
                    }
                    invokeLoginFail(msg);
                }

                @Override
                public void onLoginSuccess(UserInfo user) {
                    doLoginSuccess(activity, user);
                }
            });
        };
        // On channel "newTencent" the login runs only if the permission fragment grants; its deny
        // action fails the pending callback with a fixed message. Other channels start at once.
        if (StringUtil.equal(PacketUtil.getChannel(), "newTencent")) {
            PhonePermissionFragment.show(activity, runnable, () -> invokeLoginFail("登录失败，没有获取到手机信息权限"));
        } else {
            runnable.run();
        }
    }


    /**
     * 登录成功后进行一些初始化工作, 并通知,
     */
    public static void doUserChange(boolean isBind) {
        // 游戏内定义的user数据改变
        EventBus.getDefault().post(new UserChangeEvent(isBind));
        // Both events are posted before invokeLoginSuccess runs the pending callback.
        EventBus.getDefault().post(new RefreshBackCampIconEvent());
        // 调用登录成功的回调
        invokeLoginSuccess();
    }


    /**
     * Same shape as doQQAuth, but it also stores loginActivity, which doWXAuthSuccess needs later
     * to show its loading dialog.
     */
    public static void doWXAuth(Activity loginActivity, LoginCallback callback) {
        loginType = "Wechat";
        // The parameter shadows the static field, so the assignment has to be qualified with the
        // class name.
        LoginUtilDefault.loginActivity = loginActivity;

        mLoginCallback = new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                if (YingYongBaoLogin) {
                    LoginEventTracker.reportLoginSuccess(TrackerLoginType.YINGYONGBAO);
                } else {
                    LoginEventTracker.reportLoginSuccess(TrackerLoginType.WECHAT);
                }
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onLoginFail(String msg) {
                if (callback != null) {
                    callback.onLoginFail(msg);
                }
            }
        };

        Runnable runnable = () -> {
            WXLogin wxLogin = new WXLogin(loginActivity);
            wxLogin.login(new UserLoginCallback() {
                @Override
                public void onFail(String msg) {
                    if (!TextUtils.isEmpty(msg) && !"取消登录".equalsIgnoreCase(msg)) {
                        ToastUtil.show(msg);
                    }
                    invokeLoginFail(msg);
                }

                @Override
                public void onLoginSuccess(UserInfo user) {
                    doLoginSuccess(loginActivity, user);
                }
            });
        };

        if (StringUtil.equal(PacketUtil.getChannel(), "newTencent")) {
            PhonePermissionFragment.show(loginActivity, runnable, () -> invokeLoginFail("登录失败，没有获取到手机信息权限"));
        } else {
            runnable.run();
        }
    }


    /**
     * Second half of the WeChat flow. The code is exchanged for an access token and openId, and
     * those are then used for the server login. Either failure reports to the tracker, toasts,
     * fails the pending callback and hides the dialog. When loginActivity is null, for example
     * after clearLoginActivityRef, it returns without calling any callback.
     */
    public static void doWXAuthSuccess(String code) {
        if (loginActivity == null) {
            return;
        }

        ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
        progressDialogUtil.showLoading(loginActivity, null, false);

        LoginApi.getWXTokenByCode(code, new WXTokenHandler.WXTokenCallback() {
            @Override
            public void onSuccess(String accessToken, String openId) {
                LoginApi.wxLoginWithToken(accessToken, openId, new UserLoginCallback() {

                    @Override
                    public void onFail(String msg) {
                        LoginEventTracker.reportLoginFailed(TrackerLoginType.WECHAT, new LoginFailedReason.LoginApiFailed(msg));

                        ToastUtil.show(msg);
                        invokeLoginFail(msg);
                        progressDialogUtil.hideLoading();
                    }

                    @Override
                    public void onLoginSuccess(UserInfo user) {
                        // The dialog is hidden before doLoginSuccess so that the bind or reset
                        // path runs with it closed; on failure it is hidden last.
                        progressDialogUtil.hideLoading();
                        doLoginSuccess(loginActivity, user);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                LoginEventTracker.reportLoginFailed(TrackerLoginType.WECHAT, new LoginFailedReason.LoginApiFailed(msg));
                ToastUtil.show(msg);
                invokeLoginFail(msg);
                progressDialogUtil.hideLoading();
            }
        });

    }


    /**
     * Maps a login type to its statistics code. An empty or null type becomes "AliGame", so null
     * gives "9". Unknown names give "1", and matching is case-sensitive, so "wechat" also gives
     * "1". With YingYongBaoLogin false, "Wechat" gives "3" and "QQ" gives "2".
     */
    public static String getLoginTypeForStatics(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            loginType = "AliGame";
        }

        if (TextUtils.isEmpty(loginType)) {
            return "1";
        } else {
            switch (loginType) {
                case "Meizu":
                    return "4";
                case "Wechat":
                    return YingYongBaoLogin ? "13" : "3";
                case "QQ":
                    return YingYongBaoLogin ? "12" : "2";
                case "Oppo":
                    return "5";
                case "Qihoo":
                    return "6";
                case "Huawei":
                    return "7";
                case "Vivo":
                    return "8";
                case "Toutiao":
                    return "17";
                case "AliGame":
                    return "9";
                case "Leshi":
                    return "10";
                case "Xiaomi":
                    return "11";
                case "Anzhi":
                    return "15";
                case "phone":
                    return "16";
                case "M233xyx":
                    return "18";
                default:
                    return "1";
            }
        }
    }


    /**
     * The sensor event is sent on the calling thread. The callback runs later on the main handler
     * and is nulled there, so whichever of the two invoke methods reaches mLoginCallback first
     * answers it.
     */
    public static void invokeLoginFail(final String msg) {
        // 发送 login failed 事件
        new AppStaticsUtil.EventBuilder()
                .eventId("LoginFailed")
                .addParam("login_type", getLoginTypeForStatics(loginType))
                .addParam("login_failed_message", msg)
                .sendToSensor();


        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mLoginCallback != null) {
                    mLoginCallback.onLoginFail(msg);
                }
                mLoginCallback = null;
            }
        });

    }


    /**
     * Runs synchronously on the caller's thread, unlike invokeLoginFail, and clears the callback
     * so a repeat call does nothing.
     */
    public static void invokeLoginSuccess() {
        if (mLoginCallback != null) {
            mLoginCallback.onLoginSuccess();
        }
        mLoginCallback = null;
    }


    /**
     * 手机账号登录
     *
     * @param phone    电话号码
     * @param pwd      密码
     * @param callback 回调
     */
    public static void loginWithPhone(Activity activity, String phone, String pwd, UserLoginCallback callback) {
        loginActivity = activity;
        loginType = "phone";

        LoginEventTracker.reportStartLogin(TrackerLoginType.PHONE);
        // Results go to the callback argument. On success, doLoginSuccess also runs
        // invokeLoginSuccess for whatever callback mLoginCallback holds.
        LoginApi.loginWithPhone(phone, pwd, new UserLoginCallback() {

            @Override
            public void onFail(String message) {
                // 发送 login failed 事件
                new AppStaticsUtil.EventBuilder()
                        .eventId("LoginFailed")
                        .addParam("login_type", getLoginTypeForStatics(loginType))
                        .addParam("login_failed_message", message)
                        .sendToSensor();

                if (callback != null) {
                    callback.onFail(message);
                }
            }

            @Override
            public void onFailWithType(int codeType, int code) {
                // Typed failures go to the tracker but send no sensor event, while plain onFail
                // sends only the sensor event.
                LoginEventTracker.reportLoginFailed(TrackerLoginType.PHONE, new LoginFailedReason.LoginApiFailed(codeType, code));
                if (callback != null) {
                    callback.onFailWithType(codeType, code);
                }
            }

            @Override
            public void onLoginSuccess(UserInfo user) {
                // A null user from the server counts as a failure here, so this path never reaches
                // the visitor-bind branch of doLoginSuccess.
                if (user != null) {
                    LoginEventTracker.reportLoginSuccess(TrackerLoginType.PHONE);

                    doLoginSuccess(loginActivity, user);
                    if (callback != null) {
                        callback.onLoginSuccess(user);
                    }
                } else {
                    LoginEventTracker.reportLoginFailed(TrackerLoginType.PHONE, new LoginFailedReason.LoginApiFailed("服务器用户数据错误"));
                    if (callback != null) {
                        callback.onFail("服务器用户数据错误");
                    }
                }
            }
        });
    }


    /**
     * 重置玩家账号登录后数据
     */
    public static void resetUserState() {
        // 刷新用户相关的接口
        ManagerUtil.clear();

        // 重新连接服务器
        SocketServerManager.getInstance().connect();
    }


    /**
     * Picks the tracker type from loginType. QQ and Wechat map directly, or to YINGYONGBAO when
     * the flag is on. Phone is not reported, and any other type goes through parseLoginType and is
     * skipped when that returns null.
     */
    private static void trackLoginSuccButFailedEvent(String errMsg) {
        String msg = "bind visitor login failed, error=" + errMsg;

        LoginFailedReason.LoginApiFailed reason = new LoginFailedReason.LoginApiFailed(msg);

        if (StringUtil.equal(loginType, "QQ")) {
            if (LoginUtilDefault.YingYongBaoLogin) {
                LoginEventTracker.reportLoginFailed(TrackerLoginType.YINGYONGBAO, reason);
            } else {
                LoginEventTracker.reportLoginFailed(TrackerLoginType.QQ, reason);
            }
        } else if (StringUtil.equal(loginType, "Wechat")) {
            if (LoginUtilDefault.YingYongBaoLogin) {
                LoginEventTracker.reportLoginFailed(TrackerLoginType.YINGYONGBAO, reason);
            } else {
                LoginEventTracker.reportLoginFailed(TrackerLoginType.WECHAT, reason);
            }
        } else if (!StringUtil.equal(loginType, "phone")) {
            // 渠道登录的情况
            TrackerLoginType type = TrackerLoginType.parseLoginType(loginType);
            if (type != null) {
                LoginEventTracker.reportLoginFailed(type, reason);
            }
        }

    }


    /**
     * @param inheritUserName 为 true 时以绑定状态通知用户数据改变
     */
    private static void bindUser(Activity activity, final boolean inheritUserName) {
        // inheritUserName is sent as 1 or 0; the only caller in this class passes true.
        LoginApi.bindUser(inheritUserName ? 1 : 0, new UserLoginCallback() {
            @Override
            public void onFail(String msg) {
                invokeLoginFail(msg);
                ToastUtil.show(msg);
            }

            @Override
            public void onLoginSuccess(UserInfo user) {
                // Only adds the toast; the reset and event steps run either way.
                if (LoginRewardManager.getInstance().isBindFromVisitor) {
                    ToastUtil.show("您的游客账号数据已迁移至此账号");
                }
                resetUserState();
                if (inheritUserName) {
                    doUserChange(true);
                } else {
                    doUserChange(false);
                }
            }
        });
    }

    /**
     * 退出游戏，抛弃之前的用户信息
     */
    public static void doLogOut() {
        // Replaces the session with a fresh visitor login. On success the same reset as a login
        // runs and the home view is shown; on failure the home screen is closed. mLoginCallback is
        // not touched.
        LoginApi.doVisitorLogin(new UserLoginCallback() {
            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
                // 首页关闭掉
                EventBus.getDefault().post(new HomeFinishEvent());
            }

            @Override
            public void onLoginSuccess(UserInfo user) {
                resetUserState();

                // Posts UserChangeEvent directly instead of calling doUserChange, so no pending
                // login callback fires and no RefreshBackCampIconEvent is sent.
                EventBus.getDefault().post(new UserChangeEvent(false));
                EventBus.getDefault().post(new HomeViewShowEvent());
            }
        });
    }


    /**
     * errorCode 1 and 2 get specific messages, and 2 embeds the code: (2, 503) gives
     * "...code=503...". Every other value, including 0 and negatives, gets the parse-error text.
     */
    public static String getMsgFromErrorCode(int errorCode, int code) {
        if (errorCode == 1) {
            return "登录信息加载失败，请检查网络设置";
        } else if (errorCode == 2) {
            return "登录信息有误 code=" + code + "，请重试";
        } else {
            return "登录信息解析出错，请重试";
        }
    }


    /**
     * The work starts per subscription: each subscribe shows a dialog and issues a new request. On
     * success, doLoginSuccess runs before the emit, so the pending callback fires first; on
     * failure a Throwable carrying the message is emitted.
     */
    public static Single<UserInfo> superLogin(final Activity activity, String keyCode, String userName) {
        return Single.create(emitter -> {
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
            progressDialogUtil.showLoading(activity, null, false);

            LoginApi.superLogin(keyCode, userName, new UserLoginCallback() {
                @Override
                public void onLoginSuccess(UserInfo user) {
                    progressDialogUtil.hideLoading();
                    ToastUtil.show("登录成功");

                    doLoginSuccess(activity, user);
                    emitter.onSuccess(user);
                }

                @Override
                public void onFail(String msg) {
                    progressDialogUtil.hideLoading();
                    ToastUtil.show(msg);
                    invokeLoginFail(msg);
                    emitter.onError(new Throwable(msg));
                }
            });
        });
    }
}
