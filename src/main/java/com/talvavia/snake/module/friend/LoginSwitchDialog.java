/*
 * Offers login choices in a dialog view and closes itself when a user-change or login age-limit
 * event arrives. The buttons share one click listener. It tags the login source as LP05, starts
 * the matching auth or phone-binding flow for the hosting activity, then clears policy toasts. The
 * view subscribes to EventBus only while attached to a window. The static show never builds this
 * dialog: it either opens phone binding or starts the switch-login flow directly.
 */
package com.talvavia.snake.module.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.eventbus.user.LoginInfantLimitEvent;
import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUtil;
import com.talvavia.snake.module.login.LoginUtilDefault;
import com.talvavia.snake.module.phone.bindphone.BindPhoneView;
import com.talvavia.snake.system.policy.PolicyToastHolder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginSwitchDialog extends DialogContainerView {

    private Context mContext;
    private TextView loginSwitchQqBtn;
    private TextView loginSwitchWxBtn;
    private TextView loginSwitchThirdBtn;
    private TextView homeVisitorLoginPhoneTv;

    /**
     * Every click, including one whose id matches no case, ends by calling
     * PolicyToastHolder.clearToast(100).
     */
    View.OnClickListener onClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // Set before the switch so whichever flow starts reads LP05 as its source.
            LoginRewardManager.getInstance().loginSource = "LP05";
            switch (v.getId()) {
                case R.id.login_switch_qq_btn: {
                    // scanActivity(getContext()) finds the activity handed to each auth helper,
                    // and the second argument is null in every flow.
                    LoginUtilDefault.doQQAuth(ContextUtil.scanActivity(getContext()), null);
                    break;
                }
                case R.id.login_switch_wx_btn: {
                    LoginUtilDefault.doWXAuth(ContextUtil.scanActivity(getContext()), null);
                    break;
                }
                case R.id.login_switch_third_btn: {
                    LoginUtil.doSwitchLogin(ContextUtil.scanActivity(getContext()), null);
                    break;
                }
                case R.id.home_visitor_login_phone_tv: {
                    BindPhoneView.show(getContext(), true);
                    break;
                }
            }
            PolicyToastHolder.clearToast(100);
        }
    };

    public LoginSwitchDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating into this view must come before setCloseButtonEnable and the findViewById
        // calls, which look up ids in the inflated layout.
        LayoutInflater.from(mContext).inflate(R.layout.login_switch_dialog, this);

        setCloseButtonEnable(R.id.login_close_btn);

        loginSwitchQqBtn = (TextView) findViewById(R.id.login_switch_qq_btn);
        loginSwitchWxBtn = (TextView) findViewById(R.id.login_switch_wx_btn);
        loginSwitchThirdBtn = (TextView) findViewById(R.id.login_switch_third_btn);
        homeVisitorLoginPhoneTv = (TextView) findViewById(R.id.home_visitor_login_phone_tv);

        loginSwitchQqBtn.setOnClickListener(onClickListener);
        loginSwitchWxBtn.setOnClickListener(onClickListener);
        loginSwitchThirdBtn.setOnClickListener(onClickListener);
        homeVisitorLoginPhoneTv.setOnClickListener(onClickListener);

        // Only the third-party button is left visible. The QQ and WX buttons are still registered
        // with the listener but hidden.
        loginSwitchThirdBtn.setText("阿里账号登录");
        loginSwitchQqBtn.setVisibility(GONE);
        loginSwitchWxBtn.setVisibility(GONE);
        loginSwitchThirdBtn.setVisibility(VISIBLE);

        refreshPhoneLoginUI();
    }

    public static void show(Context context) {
        // When only phone binding applies, the switch-login flow is skipped and binding opens
        // directly.
        if (LoginHelper.onlyBindPhone() || LoginHelper.onlyBindPhoneIng()) {
            // 只绑定手机的情况 就不需求切换登录方式了
            // 直接拉起 手机绑定界面
            BindPhoneView.show(context, true);
        } else {
            LoginRewardManager.getInstance().loginSource = "LP05";
            LoginUtil.doSwitchLogin(ContextUtil.scanActivity(context), null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered guards stop repeated attach and detach from registering twice, which
        // EventBus rejects, or from unregistering a subscriber that is not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void refreshPhoneLoginUI() {
        LoginRewardManager.getInstance().loginSource = "LP05";
        // 是否能用 手机绑定来登录
        if (LoginHelper.canLoginWithPhone())
            homeVisitorLoginPhoneTv.setVisibility(VISIBLE);
        else
            homeVisitorLoginPhoneTv.setVisibility(INVISIBLE);
    }

    /**
     * Both subscribers just close the dialog. ThreadMode.MAIN makes close run on the UI thread
     * whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(UserChangeEvent userChangeEvent) {
        close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginInfantLimitEvent(LoginInfantLimitEvent loginInfantLimitEvent) {
        close();
    }

}
