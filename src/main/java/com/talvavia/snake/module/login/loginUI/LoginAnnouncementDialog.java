/*
 * Shows a maintenance announcement dialog that still offers login buttons, each of which sends a
 * fixed numeric code to a LoginPresenter. The constructor sizes the dialog from dimension
 * resources, finds the buttons and wires handlers according to the bind-phone flags in
 * LoginHelper. The static show method refuses to create a second instance, then installs a
 * wrapping callback on the presenter before displaying the dialog. On login success the dialog
 * closes itself before notifying the caller; on failure it stays open and only forwards the
 * message.
 */
package com.talvavia.snake.module.login.loginUI;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.module.customerservice.QYCustomerServiceHelper;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.ViewUtils;

/**
 * Description: 登录公告弹窗
 * <p>
 */
public class LoginAnnouncementDialog extends DialogCustomSizeFragment {

    /**
     * Package-private view references found in the constructor; the contact service button has no
     * field and is bound by id only.
     */
    ImageView loginQqBtn;
    ImageView loginWxBtn;
    TextView contentMsgTv;
    ImageView loginEnterBtn;
    ImageView loginPhoneBtn;

    /**
     * Created in the constructor, so it exists before show calls setLoginCallback, which
     * dereferences it.
     */
    private LoginPresenter presenter;

    /**
     * In bind-phone mode only the phone button is made visible and bound; the limit message and the
     * other click handlers are set up only in the other branch.
     */
    public LoginAnnouncementDialog(@NonNull Context context) {
        super(context);
        getTitle().setText("系统维护公告");
        setContentSize(
                getResources().getDimensionPixelSize(R.dimen.qb_px_480),
                getResources().getDimensionPixelSize(R.dimen.qb_px_280));

        contentMsgTv = ViewUtils.find(this, R.id.content_msg_tv);
        loginQqBtn = ViewUtils.find(this, R.id.login_qq_btn);
        loginWxBtn = ViewUtils.find(this, R.id.login_wx_btn);
        loginPhoneBtn = ViewUtils.find(this, R.id.login_phone_btn);
        loginEnterBtn = ViewUtils.find(this, R.id.login_enter_btn);

        // Touch effects are added to all four buttons, including ones the branch below leaves
        // hidden.
        TouchEffectUtil.addTouchEffect(loginQqBtn);
        TouchEffectUtil.addTouchEffect(loginWxBtn);
        TouchEffectUtil.addTouchEffect(loginPhoneBtn);
        TouchEffectUtil.addTouchEffect(loginEnterBtn);

        presenter = new LoginPresenter(getContext());
        if (LoginHelper.onlyBindPhone() || LoginHelper.onlyBindPhoneIng()) {
            loginPhoneBtn.setVisibility(View.VISIBLE);
            ViewUtils.bind(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    clickPhone();
                }
            }, this, R.id.login_phone_btn);
        } else {
            loginEnterBtn.setVisibility(View.VISIBLE);

            // A null or empty limit message leaves the text set by the layout in place.
            String content = UserConfig.getLoginLimitMsg();
            if (!TextUtils.isEmpty(content)) {
                contentMsgTv.setText(content);
            }

            ViewUtils.bind(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    clickQQ();
                }
            }, this, R.id.login_qq_btn);

            ViewUtils.bind(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    clickWx();
                }
            }, this, R.id.login_wx_btn);

            ViewUtils.bind(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    clickThird();
                }
            }, this, R.id.login_enter_btn);

            // The phone button gets the same handler as in bind-phone mode, but its visibility
            // here is left as the layout defines it.
            ViewUtils.bind(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    clickPhone();
                }
            }, this, R.id.login_phone_btn);

            // Opens customer service, which is available only outside bind-phone mode.
            ViewUtils.bind(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    clickContactService();
                }
            }, this, R.id.btn_contact_service);
        }
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.login_announcement_dialog;
    }

    public static void show(Context context, LoginCallback loginCallback) {
        // Returns early when FragmentUtil.checkFragmentLayout reports true for this class, so no
        // second dialog is created and the given callback is not registered.
        if (FragmentUtil.checkFragmentLayout(context, LoginAnnouncementDialog.class)) {
            return;
        }
        LoginAnnouncementDialog dialog = new LoginAnnouncementDialog(context);
        // The callback is attached before showing, so a login started from any button already
        // reports through the wrapper.
        dialog.setLoginCallback(loginCallback);
        FragmentUtil.show(context, dialog);
    }

    private void setLoginCallback(final LoginCallback loginCallback) {
        // Wraps the caller's callback; a null caller callback is tolerated in both branches.
        presenter.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                // Closes first on success so the announcement is gone before the caller reacts to
                // the login.
                close();
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess();
                }
            }

            @Override
            public void onLoginFail(String msg) {
                // Failure leaves the dialog open so the user can pick another login option.
                if (loginCallback != null) {
                    loginCallback.onLoginFail(msg);
                }
            }
        });
    }

    void clickContactService() {
        // Passes a fixed source tag and the dialog's title text to the customer service helper.
        QYCustomerServiceHelper.openCustomerService(getContext(), "LoginAnnouncement", "系统维护公告");
    }

    void clickPhone() {
        // Code 4, the same code LoginButtonsView sends for its phone layout.
        presenter.login(4);
    }

    void clickQQ() {
        // Code 3, matching the QQ button in LoginButtonsView.
        presenter.login(3);
    }

    void clickThird() {
        // Code 5, matching the third-party button in LoginButtonsView.
        presenter.login(5);
    }

    void clickWx() {
        // Code 2, matching the WeChat button in LoginButtonsView.
        presenter.login(2);
    }

}
