/*
 * Shows a small dialog asking the user to bind an account, embedding a LoginButtonsView whose
 * presenter is set to location 1. The static show overloads skip the dialog while the team battle,
 * newbie check-in or farm guide is active, then build it, apply the source-based title and
 * content, install a callback wrapper and display it through DialogBuilder. setSource logs
 * statistics and picks default texts, switching to recharge wording for sources LP09 and LP11.
 * While attached to a window the dialog is registered on the EventBus and closes itself whenever a
 * UserChangeEvent arrives.
 */
package com.talvavia.snake.module.login.loginUI;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.manager.game.FarmGuideManager;
import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.module.guide.TeamBattleGuideHelper;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.newbie.NewbieCheckinManager;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.dialog.v1dialog.DialogSmallSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 提示用户绑定账号的弹窗
 * <p>
 */
public class LoginDialog extends DialogSmallSize {


    private LoginButtonsView loginButtonsView;
    public String source;
    private TextView textView;

    public LoginDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        loginButtonsView = (LoginButtonsView) findViewById(R.id.login_buttons_view);
        textView = findViewById(R.id.text);
        // Sets the presenter's location before any button can be tapped.
        loginButtonsView.setLocation(1);
        // Runs after the buttons are laid out, so the WeChat button is hidden if WeChat is not
        // installed.
        loginButtonsView.checkShowWxBtn();
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.login_dialog;
    }

    public static void show(Context context, String source, LoginCallback loginCallback) {
        // During any of the three guides the dialog is not shown and the login callback is never
        // called.
        if (TeamBattleGuideHelper.getInstance().getIsInHomeGuide() || NewbieCheckinManager.getInstance().getIsInNewbieGuide() || FarmGuideManager.getInstance().inGuide) {
            return;
        }
        // Delegates with a null cancel listener.
        show(context, source, loginCallback, null);
    }

    public static void showWithNext(Context context, String source, final Runnable nextShow) {
        // During a guide the next step runs immediately, so a chain of startup dialogs is not
        // blocked.
        if (TeamBattleGuideHelper.getInstance().getIsInHomeGuide() || NewbieCheckinManager.getInstance().getIsInNewbieGuide() || FarmGuideManager.getInstance().inGuide) {
            if (nextShow != null) {
                nextShow.run();
            }
            return;
        }
        // The lambda is passed as the CancelListener, so nextShow runs when the dialog is
        // cancelled; no login callback is set here.
        show(context, source, null, () -> {
            if (nextShow != null) {
                nextShow.run();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids a double registration if the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from delivering events to, and holding, a removed
        // dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public static void show(Context context, String source, LoginCallback loginCallback, CancelListener cancelListener) {
        // Empty title and content make setTitle and setContent skip them, so the texts chosen by
        // setSource stay in place.
        show(context, source, "", "", loginCallback, cancelListener);
    }

    public void setContent(String content) {
        // Null or empty content is ignored and the current text is kept.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }

    public void setSource(String source) {
        this.source = source;
        // The reward manager's loginSource is set to the fixed value LP12 whatever source is
        // passed.
        LoginRewardManager.getInstance().loginSource = "LP12";
        // An exposure event is logged every time a source is set.
        AppStaticsUtil.onNormalEvent(getContext(), "DL_baoguang");
        String title = "绑定账号";
        String content = "为了防止数据丢失、忘记账号等情况，\n请各位蛇宝绑定账号。";
        // The match ignores case, so lp09 also selects the recharge title and content.
        if ("LP09".equalsIgnoreCase(source) || "LP11".equalsIgnoreCase(source)) {
            title = "绑定后才能充值";
            content = "依照文化部相关规定，未绑定账户无法充值\n请先绑定账号，再进行充值";
        }

        setTitle(title);
        setContent(content);
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            getTitle().setText(title);
        }
    }

    public static void show(Context context, String source, String title, String content, LoginCallback loginCallback, CancelListener cancelListener) {
        // An extra statistics event is logged for these two sources before the dialog is built.
        if ("LP09".equalsIgnoreCase(source)) {
            AppStaticsUtil.onNormalEvent(context, "DL_chongzhi");
        } else if ("LP11".equalsIgnoreCase(source)) {
            AppStaticsUtil.onNormalEvent(context, "DL_fuhuo");
        }

        LoginDialog dialog = new LoginDialog(context);
        // Order matters: setSource writes the defaults, then non-empty title and content override
        // them; for example, source LP09 with empty title and content keeps the recharge title.
        dialog.setSource(source);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setLoginCallback(loginCallback);


        // Shown as a fragment through DialogBuilder, with the back key allowed to close it and the
        // cancel listener attached.
        DialogBuilder.newBuilder().setCancelListener(cancelListener)
                .setContentView(dialog)
                .setAnimType(1)
                .setCanBackClose(true)
                .showFragment(10);
    }

    private void setLoginCallback(final LoginCallback loginCallback) {
        // The wrapper null-checks the caller's callback, so the null callback from showWithNext is
        // allowed; unlike the announcement dialog, login success does not close the dialog here.
        loginButtonsView.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess();
                }
            }

            @Override
            public void onLoginFail(String msg) {
                if (loginCallback != null) {
                    loginCallback.onLoginFail(msg);
                }
            }
        });
    }


    /**
     * Runs on the main thread, so close() touches views on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(UserChangeEvent event) {
        close();
    }
}
