/*
 * A horizontal compound view that inflates its own button layout and routes every button click
 * through one shared listener to a private LoginPresenter by view id. In bind-phone mode it shows
 * only the phone layout; otherwise it shows only the third-party button, whose label is set in
 * code. Host dialogs configure the presenter only through the pass-through methods setLocation,
 * setLoginCallback and doLogin, and may call checkShowWxBtn to hide the WeChat button when WeChat
 * is not installed.
 */
package com.talvavia.snake.module.login.loginUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.InstallAppHelper;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * Description: 登录按钮 组合控件
 */
public class LoginButtonsView extends LinearLayout {

    private LinearLayout loginQqBtn;
    private LinearLayout loginWxBtn;
    private LinearLayout loginPhoneLayout;
    private LinearLayout loginThirdBtn;
    private TextView loginThirdTv;

    private LoginPresenter presenter;

    public LoginButtonsView(@NonNull Context context) {
        this(context, null);
    }

    public LoginButtonsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the children, which initView then looks up
        // with findViewById.
        inflate(getContext(), R.layout.login_buttons_view, this);

        // The presenter exists before initView, so the shared listener can always reach it when
        // clicked.
        presenter = new LoginPresenter(getContext());
        setOrientation(LinearLayout.HORIZONTAL);
        initView();
    }


    private void initView() {
        loginQqBtn = findViewById(R.id.login_qq_btn);
        loginWxBtn = findViewById(R.id.login_wx_btn);
        loginThirdBtn = findViewById(R.id.login_third_btn);
        loginThirdTv = findViewById(R.id.login_third_tv);
        loginPhoneLayout = findViewById(R.id.login_phone_layout);
        // onClickListener is a field initializer, which Java runs right after super() and before
        // the rest of the constructor, so it is non-null here.
        loginQqBtn.setOnClickListener(onClickListener);
        loginWxBtn.setOnClickListener(onClickListener);
        loginThirdBtn.setOnClickListener(onClickListener);
        loginPhoneLayout.setOnClickListener(onClickListener);
        // Overrides whatever label the layout gives the third-party button.
        loginThirdTv.setText("绑定阿里账号");


        // 绑定手机号login按钮
        if (LoginHelper.onlyBindPhone() || LoginHelper.onlyBindPhoneIng()) {
            loginPhoneLayout.setVisibility(View.VISIBLE);

            // QQ and WeChat are hidden in both branches.
            loginQqBtn.setVisibility(View.GONE);
            loginWxBtn.setVisibility(View.GONE);
            loginThirdBtn.setVisibility(View.GONE);
        } else {
            loginQqBtn.setVisibility(View.GONE);
            loginWxBtn.setVisibility(View.GONE);
            // Outside bind-phone mode the third-party button is the only visible option.
            loginThirdBtn.setVisibility(View.VISIBLE);

            loginPhoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id to a login code; a view whose id matches no case is ignored.
     */
    OnClickListener onClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.login_qq_btn:
                    presenter.login(3);
                    break;
                case R.id.login_wx_btn:
                    presenter.login(2);
                    break;
                case R.id.login_phone_layout:
                    presenter.login(4);
                    break;
                case R.id.login_visitor_btn:
                    presenter.login(1);
                    break;
                case R.id.login_third_btn:
                    presenter.login(5);
                    break;
            }
        }
    };

    /**
     * 检查是否显示微信按钮
     */
    public void checkShowWxBtn() {
        // Only a currently visible WeChat button is reconsidered, so this method can hide the
        // button but never reveal a hidden one.
        if (loginWxBtn.getVisibility() != View.VISIBLE) {
            return;
        }

        // Reads the installed-app info and checks it for WeChat; a visible button stays visible
        // only if it is installed.
        boolean isWxInstalled = InstallAppHelper.isWXinstall(InstallAppHelper.getInstallInfo(getContext()));
        if (isWxInstalled) {
            loginWxBtn.setVisibility(View.VISIBLE);
        } else {
            loginWxBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 发起登录
     */
    public void doLogin(LoginCallback callback) {
        // Delegates to the presenter; this view adds no logic of its own to the login flow.
        presenter.doLogin(callback);
    }

    /**
     * 设置登录位置
     */
    public void setLocation(int location) {
        presenter.setLocation(location);
    }

    /**
     * 设置登录结果回调
     */
    public void setLoginCallback(LoginCallback callback) {
        presenter.setLoginCallback(callback);
    }
}
