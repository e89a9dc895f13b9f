/*
 * Runs the startup login flow for an activity and reports the result to an OnLoginListener.
 * doLogin first clears the ADB super-login hook, then takes the official path or a third-party SDK
 * login. The official path either silently refreshes a saved session or runs a visitor login; the
 * third-party path falls back to a visitor login or a manual login button. Every success path ends
 * in doLoginSuccess, which notifies the listener and unregisters from EventBus. The constructor
 * registers the instance so its main-thread subscribers can react to login-limit and ban events
 * during the flow.
 */
package com.talvavia.snake.module.startApp.login;

import android.app.Activity;
import android.text.TextUtils;

import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.eventbus.user.LoginBanEvent;
import com.talvavia.snake.model.eventbus.user.LoginLimitEvent;
import com.talvavia.snake.module.debug.adb.receiver.AdbCmdSuperLogin;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginEventTracker;
import com.talvavia.snake.module.login.LoginFailedReason;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUtil;
import com.talvavia.snake.module.login.TrackerLoginType;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.login.loginUI.LoginAnnouncementDialog;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.snake.net.http.api.UserApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginController {

    private final OnLoginListener listener;

    private final Activity startActivity;

    /**
     * Registration happens here and is undone only by unregisterEvent, which doLoginSuccess calls;
     * if login never succeeds, the controller stays registered until a caller invokes
     * unregisterEvent.
     */
    public LoginController(Activity startActivity, OnLoginListener listener) {
        this.startActivity = startActivity;
        this.listener = listener;
        EventBus.getDefault().register(this);
    }

    /**
     * The listener is notified first, then the controller stops receiving ban and limit events
     * because login is complete.
     */
    private void doLoginSuccess() {
        listener.onLoginSuccess();
        unregisterEvent();
    }

    private void doVisitorLogin() {
        doVisitorLogin(false);
    }

    /**
     * Silent login that revalidates the stored session. A typed failure is tracked and passed to
     * the listener with source code 2, but the string-only onFail just logs, so the listener hears
     * nothing in that case.
     */
    private void refreshSelfInfo() {
        LoginEventTracker.reportStartLogin(TrackerLoginType.SILENT);
        UserApi.refreshSelfInfo(new UserLoginCallback() {

            @Override
            public void onFailWithType(final int fail_type, final int error_code) {
                LogUtils.e("999", "------->StartActivity refreshSelfInfo onFail fail_type=" + fail_type + " error_code=" + error_code);

                LoginEventTracker.reportLoginFailed(TrackerLoginType.SILENT,
                        new LoginFailedReason.LoginApiFailed(fail_type, error_code));
                listener.onLoginFail(fail_type, error_code, 0, 2);
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                LoginEventTracker.reportLoginSuccess(TrackerLoginType.SILENT);
                doLoginSuccess();
            }

            @Override
            public void onFail(String msg) {
                LogUtils.e("999", "------->StartActivity refreshSelfInfo onFail msg=" + msg);
            }
        });
    }

    /**
     * isRefresh forces a fresh login even when a uid and sid are stored.
     */
    public void doLogin(boolean isRefresh) {

        // doSuperLogin always returns false, so this step only clears pending ADB super-login
        // parameters and the flow continues.
        if (doSuperLogin()) {
            return;
        }

        if (LoginUtil.UseOfficialLogin()) {
            // An account that is not bound and whose forced login limit equals 2 is logged out
            // before the session check below.
            if (LoginHelper.notBindAccount() && (2 == LoginHelper.forceGetLoginLimit())) {
                LoginHelper.logout();
            }
            // The stored session is not reused when a refresh is requested or the uid or sid is
            // missing. With the visitor flag open, the login button is posted to the main thread
            // so the user chooses; otherwise a visitor login starts automatically.
            if (isRefresh || TextUtils.isEmpty(LoginHelper.getUid()) || TextUtils.isEmpty(LoginHelper.getSid())) {
                if (isVisitorFlagOpen()) {
                    MainHandlerUtil.post(() -> showLoginButton());
                } else {
                    doVisitorLogin();
                }
            } else {
                refreshSelfInfo();
            }
        } else {
            LoginUtil.doThirdLogin(startActivity, new LoginCallback() {

                @Override
                public void onLoginFail(String msg) {
                    ToastUtil.show(msg);
                    // With the third-failure visitor flag set, visitor login runs with
                    // fromThirdSdkLoginFailed true, which switches the limit check to
                    // forceGetLoginLimit; otherwise the official path's visitor-flag choice
                    // applies.
                    if (UserConfig.isThirdFailedVisitorFlagOpen()) {
                        doVisitorLogin(true);
                    } else {
                        if (isVisitorFlagOpen()) {
                            MainHandlerUtil.post(() -> showLoginButton());
                        } else {
                            doVisitorLogin();
                        }
                    }
                }

                @Override
                public void onLoginSuccess() {
                    doLoginSuccess();
                }
            });
        }
    }

    /**
     * For a non-official login, the login button is shown as well as the announcement; a success
     * from the announcement completes login, and its failure does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginLimit(LoginLimitEvent event) {
        if (!LoginUtil.UseOfficialLogin()) {
            showLoginButton();
        }
        LoginAnnouncementDialog.show(startActivity, new LoginCallback() {

            @Override
            public void onLoginSuccess() {
                doLoginSuccess();
            }

            @Override
            public void onLoginFail(String msg) {
            }
        });
    }

    /**
     * Tracks and runs a visitor login; typed failures go to the listener with source code 1.
     */
    private void doVisitorLogin(final boolean fromThirdSdkLoginFailed) {
        LoginEventTracker.reportStartLogin(TrackerLoginType.VISITOR);
        LoginApi.doVisitorLogin(new UserLoginCallback() {

            @Override
            public void onFailWithType(int fail_type, int error_code) {
                LogUtils.e("999", "------->StartActivity doVisitorLogin onFail fail_type=" + fail_type + " error_code=" + error_code);

                LoginEventTracker.reportLoginFailed(TrackerLoginType.VISITOR,
                        new LoginFailedReason.LoginApiFailed(fail_type, error_code));
                listener.onLoginFail(fail_type, error_code, 0, 1);
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // A successful visitor login still counts as failed when the login limit is
                // non-zero: the limit value is tracked as the failure reason and the login button
                // is shown instead. After a third-party SDK failure the limit is read with
                // forceGetLoginLimit, otherwise with getLoginLimit.
                if (fromThirdSdkLoginFailed) {
                    if (LoginHelper.forceGetLoginLimit() != 0) {
                        LoginEventTracker.reportLoginFailed(TrackerLoginType.VISITOR,
                                new LoginFailedReason.LoginLimit(LoginHelper.forceGetLoginLimit()));
                        showLoginButton();
                    } else {
                        LoginEventTracker.reportLoginSuccess(TrackerLoginType.VISITOR);
                        doLoginSuccess();
                    }
                } else {
                    if (LoginHelper.getLoginLimit() != 0) {
                        LoginEventTracker.reportLoginFailed(TrackerLoginType.VISITOR,
                                new LoginFailedReason.LoginLimit(LoginHelper.getLoginLimit()));
                        showLoginButton();
                    } else {
                        LoginEventTracker.reportLoginSuccess(TrackerLoginType.VISITOR);
                        doLoginSuccess();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                LogUtils.e("999", "------->StartActivity doVisitorLogin onFail msg=" + msg);
            }
        });
    }

    private boolean doSuperLogin() {
        AdbCmdSuperLogin.getAndResetParams();
        return false;
    }

    private boolean isVisitorFlagOpen() {
        return UserConfig.isVisitorFlagOpen();
    }

    /**
     * 显示登录按钮.
     */
    private void showLoginButton() {
        // A login started from the button completes through doLoginSuccess; failures from the
        // button are ignored here.
        listener.showLoginButton(new LoginCallback() {

            @Override
            public void onLoginSuccess() {
                doLoginSuccess();
            }

            @Override
            public void onLoginFail(String msg) {

            }
        });
    }

    /**
     * Public entry for a silent refresh that skips the route selection in doLogin.
     */
    public void doRefreshLogin() {
        refreshSelfInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginBanEvent(LoginBanEvent event) {
        // When the ban dialog finishes, the login button is offered so the user can log in another
        // way.
        LoginBanDialog.show(startActivity, event.msg, () -> showLoginButton());
    }

    public void unregisterEvent() {
        EventBus.getDefault().unregister(this);
    }

}
