/*
 * Full-screen loading fragment that hosts the SLView login UI and the account dialogs, such as the
 * ban and login-announcement windows. checkShow decides whether it is needed: with the visitor
 * flag open it is always shown; otherwise a visitor login runs first and the fragment appears only
 * when a login limit applies. When a fragment shown by checkShow finishes, onAccountChanged resets
 * user state and posts events to refresh the home view. onBackPress returns true, consuming back
 * presses while the fragment is up.
 */
package com.talvavia.snake.module.startApp.login;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.eventbus.HomeFinishEvent;
import com.talvavia.snake.model.eventbus.HomeViewShowEvent;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.eventbus.user.LoginBanEvent;
import com.talvavia.snake.model.eventbus.user.LoginLimitEvent;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUtil;
import com.talvavia.snake.module.login.LoginUtilDefault;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.login.loginUI.LoginAnnouncementDialog;
import com.talvavia.snake.module.startApp.SLBackgroundViewBinder;
import com.talvavia.snake.module.startApp.SLView;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 *     账号相关的dialog都放到这里来显示，例如登录封禁窗口
 *
 */

public class LoginLoadingFragment extends AutoBindFragmentLayoutWrapper {

    SLView slView;
    private ViewGroup gpUnity;

    private SLBackgroundViewBinder slBackgroundViewBinder;

    public LoginLoadingFragment(@NonNull Context context) {
        super(context);
        init();
    }

    @Override
    public boolean onBackPress() {
        return true;
    }

    private void init() {
        slBackgroundViewBinder = new SLBackgroundViewBinder(this);
        // showLoginButton is passed to the background loader as its callback.
        slBackgroundViewBinder.loadSLBackground(() -> showLoginButton());
    }

    public static void checkShow(Context context) {
        if (UserConfig.isVisitorFlagOpen()) {
            // The socket connection is dropped before the fragment appears. When the fragment
            // finishes, onAccountChanged is posted to the main handler rather than run inside the
            // finish call.
            SocketServerManager.getInstance().disConnect();
            FragmentUtil.show(context, new LoginLoadingFragment(context)).setOnFinishCallListener(()
                    -> MainHandlerUtil.post(() -> onAccountChanged()));
        } else {
            LoginApi.doVisitorLogin(new UserLoginCallback() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    // A non-zero limit means the visitor session cannot be used directly, so the
                    // fragment is shown to let the user log in another way; with zero, the account
                    // change is applied at once.
                    if (LoginHelper.getLoginLimit() != 0) {
                        FragmentUtil.show(context, new LoginLoadingFragment(context)).setOnFinishCallListener(()
                                -> MainHandlerUtil.post(() -> onAccountChanged()));
                    } else {
                        onAccountChanged();
                    }
                }

                @Override
                public void onFail(String msg) {
                    // On failure the user sees the message and HomeFinishEvent is posted; no
                    // fragment is shown.
                    ToastUtil.show(msg);
                    EventBus.getDefault().post(new HomeFinishEvent());
                }
            });
        }
    }

    /**
     * User state is reset before UserChangeEvent(false) and HomeViewShowEvent are posted.
     */
    private static void onAccountChanged() {
        LoginUtilDefault.resetUserState();
        EventBus.getDefault().post(new UserChangeEvent(false));
        EventBus.getDefault().post(new HomeViewShowEvent());
    }

    /**
     * slView is told before finish, which runs onAccountChanged when the fragment came from
     * checkShow.
     */
    private void doLoginSuccess() {
        slView.onLoginSuccess();
        finish();
    }

    @Override
    public int getPriority() {
        return 30;
    }

    /**
     * If a LoginLoadingFragment is already in the layout, any open ban dialog is hidden first and
     * the event goes to the existing fragment; nothing happens if that fragment cannot be found.
     * Otherwise a new fragment is shown and receives the event.
     */
    public static void showBanLogin(Context context, LoginBanEvent event) {
        if (FragmentUtil.checkFragmentLayout(context, LoginLoadingFragment.class)) {
            FragmentHelper.hideFragment(context, LoginBanDialog.class);
            LoginLoadingFragment fragment = (LoginLoadingFragment) FragmentHelper.getExistFragment(context, LoginLoadingFragment.class);
            if (fragment != null) {
                fragment.onLoginBanEvent(event);
            }
        } else {
            LoginLoadingFragment fragment = new LoginLoadingFragment(context);
            FragmentUtil.show(context, fragment);
            fragment.onLoginBanEvent(event);
        }
    }

    @Override
    protected void bindView() {
        super.bindView();
        slView = (SLView) find(R.id.sl_view);
        gpUnity = (ViewGroup) find(R.id.gp_unity);
    }

    @Override
    public int inflateId() {
        return R.layout.fragment_login_loading;
    }

    /**
     * A success from the announcement only finishes the fragment and does not call
     * slView.onLoginSuccess, unlike doLoginSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginLimit(LoginLimitEvent event) {
        if (!LoginUtil.UseOfficialLogin()) {
            showLoginButton();
        }
        LoginAnnouncementDialog.show(getContext(), new LoginCallback() {

            @Override
            public void onLoginSuccess() {
                finish();
            }

            @Override
            public void onLoginFail(String msg) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginBanEvent(LoginBanEvent event) {
        // When the ban dialog finishes, the login button is shown so the user can log in with
        // another account.
        LoginBanDialog.show(getContext(), event.msg, () -> showLoginButton());
    }

    /**
     * A login completed from the button goes through doLoginSuccess; failures are not handled
     * here.
     */
    private void showLoginButton() {
        slView.showLoginButton(new LoginCallback() {

            @Override
            public void onLoginSuccess() {
                doLoginSuccess();
            }

            @Override
            public void onLoginFail(String msg) {
            }
        });
    }
}
