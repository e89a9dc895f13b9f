/*
 * Builds the login button panel: it inflates login_loading_buttons, finds its views, wraps each
 * login tap in a SingleClickListener, and hands the chosen login type to a LoginPresenter it
 * creates for itself. Every login path first checks that the policy check box is selected, and
 * shows a toast if it is not. showLogin makes the panel visible and picks which entry buttons
 * appear. refreshLoginButtonUI reskins the buttons, check-box icons and policy text colors from a
 * StartLoadingConfig. setLoginListener passes the outside LoginCallback into the presenter, and it
 * must run before a login finishes for the result to reach the caller.
 */
package com.talvavia.snake.module.login.loginUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.model.entity.config.StartLoadingConfig;
import com.talvavia.snake.model.eventbus.user.LoginLimitEvent;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.setting.policy.UserAgreementView;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.AssertUtils;
import com.talvavia.snake.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginLoadingButtons extends FrameLayout {
    //上一次登陆的用户提示
    TextView lastLoginTips;
    //微信
    ImageView loginWxBtn;
    //qq
    ImageView loginQqBtn;
    //手机号
    ImageView loginPhoneBtn;
    //三方
    ImageView loginEnterBtn;
    //手机号
    ImageView loginPhoneLine;
    //游客
    ImageView loginVisitorLine;
    //选中协议
    ImageView ivPolicySelect;
    LinearLayoutCompat gpLoginPolicy;
    //阅读并同意
    TextView tvReadAgreement;
    //用户协议
    TextView tvPolicyUser;
    //隐私政策
    TextView tvPolicyPrivacy;
    //儿童隐私保护指引
    TextView tvPolicyChild;

    /**
     * Created in the constructor and never replaced. It is private and setLocation is never called
     * on it here, so its location stays LocationStartApp and its start-app analytics branches run
     * for every login from this panel.
     */
    private LoginPresenter presenter;

    public LoginLoadingButtons(@NonNull Context context) {
        this(context, null);
    }


    public LoginLoadingButtons(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this FrameLayout itself, so the finds below must come after
        // this call or the views would not yet exist.
        FrameLayout.inflate(getContext(), R.layout.login_loading_buttons, this);
        lastLoginTips = ViewUtils.find(this, R.id.last_login_tips);
        loginWxBtn = ViewUtils.find(this, R.id.login_wx_btn);
        loginQqBtn = ViewUtils.find(this, R.id.login_qq_btn);
        loginPhoneBtn = ViewUtils.find(this, R.id.login_phone_btn);
        loginEnterBtn = ViewUtils.find(this, R.id.login_enter_btn);
        loginPhoneLine = ViewUtils.find(this, R.id.login_phone_line);
        loginVisitorLine = ViewUtils.find(this, R.id.login_visitor_line);
        ivPolicySelect = ViewUtils.find(this, R.id.iv_policy_select);
        gpLoginPolicy = ViewUtils.find(this, R.id.gp_login_policy);
        tvReadAgreement = ViewUtils.find(this, R.id.tv_read_agreement);
        tvPolicyUser = ViewUtils.find(this, R.id.tv_policy_user);
        tvPolicyPrivacy = ViewUtils.find(this, R.id.tv_policy_privacy);
        tvPolicyChild = ViewUtils.find(this, R.id.tv_policy_child_protect);


        presenter = new LoginPresenter(context);

        TouchEffectUtil.addTouchEffect(loginWxBtn);
        TouchEffectUtil.addTouchEffect(loginQqBtn);
        TouchEffectUtil.addTouchEffect(loginPhoneBtn);
        TouchEffectUtil.addTouchEffect(loginEnterBtn);

        // Each login handler goes through SingleClickListener rather than a plain listener; the
        // phone handler further down is bound to both the phone button and the phone line view, so
        // either one starts phone login.
        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                clickQQ();
            }
        }, this, R.id.login_qq_btn);
        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                clickWx();
            }
        }, this, R.id.login_wx_btn);

        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                clickThird();
            }
        }, this, R.id.login_enter_btn);

        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                clickPhone();
            }
        }, this, R.id.login_phone_btn,R.id.login_phone_line);

        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                clickVisitor();
            }
        }, this, R.id.login_visitor_line);

        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                clickUserPolicy();
            }
        }, this, R.id.tv_policy_user);

        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                clickPrivacyPolicy();
            }
        }, this, R.id.tv_policy_privacy);

        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                clickChildPrivacyPolicy();
            }
        }, this, R.id.tv_policy_child_protect);


        // The check box uses a plain click listener that only flips its selected flag; that flag
        // is the agreement state read by isSelectAgree, and the icon is redrawn to match it.
        ViewUtils.click(ivPolicySelect, view -> {
            ivPolicySelect.setSelected(!ivPolicySelect.isSelected());
            refreshPolicySelectDrawable();
        });
    }

    /**
     * Icons for the unchecked and checked states; both start null and are set only by the loads in
     * refreshLoginButtonUI.
     */
    private Drawable noAgreeDrawable;
    private Drawable agreedDrawable;

    private void refreshPolicySelectDrawable() {
        ivPolicySelect.setImageDrawable(ivPolicySelect.isSelected() ? agreedDrawable : noAgreeDrawable);
    }

    /**
     * Loads a remote drawable through ImageLoaderUtil and passes the result to action; on error
     * the local defaultRes drawable is passed instead, so the caller gets a drawable whether or
     * not the url loads. The subscription is bound to this view through RxLifeDisposeExt.
     */
    @SuppressLint("CheckResult")
    private void loadDrawable(String url, @DrawableRes int defaultRes, Action<Drawable> action) {
        ImageLoaderUtil.loadDrawable(url)
                .subscribe(new SimpleSingleObserver<Drawable>(RxLifeDisposeExt.bind(this)) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        action.onAction(ResHelper.getDrawable(defaultRes));
                    }

                    @Override
                    public void onSuccess(Drawable drawable) {
                        super.onSuccess(drawable);
                        action.onAction(drawable);
                    }
                });
    }

    /**
     * Returns the check box's selected flag and, as a side effect, shows the read-and-select toast
     * when it is false, so each click handler can bail out with one check.
     */
    private boolean isSelectAgree() {
        boolean selected = ivPolicySelect.isSelected();
        if (!selected) {
            ToastUtil.show(R.string.sk_check_policy_read_and_select);
        }
        return selected;
    }

    void clickPhone() {
        if (!isSelectAgree()) return;
        presenter.login(LoginPresenter.TypePhone);
    }

    void clickThird() {
        if (!isSelectAgree()) return;

        presenter.login(LoginPresenter.TypeThird);
    }


    void clickWx() {
        if (!isSelectAgree()) return;
        presenter.login(LoginPresenter.TypeWX);
    }

    void clickQQ() {
        if (!isSelectAgree()) return;
        presenter.login(LoginPresenter.TypeQQ);
    }

    /**
     * Visitor login checks three branches in order: in ban state the presenter's visitor login
     * runs; otherwise, when the visitor flag is open, visitorLimitLogin runs; otherwise the limit
     * value from LoginHelper decides the outcome without any login request.
     */
    void clickVisitor() {
        if (!isSelectAgree()) return;
        if (LoginHelper.isBanState()) {
            presenter.login(LoginPresenter.TypeVisitor);
            return;
        }
        if (UserConfig.isVisitorFlagOpen()) {
            presenter.visitorLimitLogin();
            return;
        }

        int loginType = LoginHelper.getLoginLimit();
        // A limit of 1 reports success straight to the outside callback, skipping the presenter's
        // analytics; any other value, such as 2, posts a LoginLimitEvent on the default EventBus
        // instead.
        if (loginType == 1) {
            LoginCallback loginCallback = presenter.getLoginCallback();
            if (loginCallback != null)
                loginCallback.onLoginSuccess();
        } else {
            EventBus.getDefault().post(new LoginLimitEvent());
        }
    }

    /**
     * The three policy links open their documents without the agreement check, so they stay usable
     * before the box is ticked.
     */
    void clickUserPolicy() {
        UserAgreementView.showAgreement(getContext());
    }

    void clickPrivacyPolicy() {
        UserAgreementView.showProvicy(getContext());
    }

    void clickChildPrivacyPolicy() {
        UserAgreementView.showChildProvicy(getContext());
    }

    /**
     * Only ever sets views to VISIBLE; no branch hides a button, so anything made visible by an
     * earlier call stays visible.
     */
    public void showLogin() {
        setVisibility(View.VISIBLE);
        // The phone button and the visitor line appear when the packet channel equals this value
        // (ignoring case) or either LoginHelper phone-binding check is true; otherwise only the
        // enter button is shown. The Wx and QQ buttons are not touched here.
        if ("233xyx_new".equalsIgnoreCase(PacketUtil.getChannel())
                || LoginHelper.onlyBindPhone()
                || LoginHelper.onlyBindPhoneIng()) {
            loginPhoneBtn.setVisibility(View.VISIBLE);
            loginVisitorLine.setVisibility(View.VISIBLE);
        } else {
            loginEnterBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * Each image view gets its config url along with a bundled drawable resource as the default.
     */
    public void refreshLoginButtonUI(StartLoadingConfig startLoadingConfig) {
        ImageLoaderUtil.loadNormalImage(loginQqBtn, startLoadingConfig.qq_login, R.drawable.btn_login_qq);
        ImageLoaderUtil.loadNormalImage(loginWxBtn, startLoadingConfig.weixin_login, R.drawable.btn_login_wx);
        ImageLoaderUtil.loadNormalImage(loginPhoneBtn, startLoadingConfig.phone_login, R.drawable.btn_login_phone);
        ImageLoaderUtil.loadNormalImage(loginPhoneLine, startLoadingConfig._phone_login, R.drawable.btn_login_phone_line);
        ImageLoaderUtil.loadNormalImage(loginVisitorLine, startLoadingConfig.visitor_login, R.drawable.btn_login_visitor_line);
        ImageLoaderUtil.loadNormalImage(loginEnterBtn, startLoadingConfig.enter_game, R.drawable.btn_login_enter);
        loadDrawable(startLoadingConfig.last_login, R.drawable.tips_last_login_bg, drawable -> {
            lastLoginTips.setBackground(drawable);
        });
        // The two check-box icons load independently and each load redraws the check box, so the
        // box is fully skinned once the second load arrives.
        loadDrawable(startLoadingConfig.agree, R.drawable.ic_policy_no_select, drawable -> {
            noAgreeDrawable = drawable;
            refreshPolicySelectDrawable();
        });
        loadDrawable(startLoadingConfig.agreed, R.drawable.ic_policy_selected, drawable -> {
            agreedDrawable = drawable;
            refreshPolicySelectDrawable();
        });
        // Colors go through AssertUtils.convertColor with a fixed hex default; the three policy
        // links share protocol_color, while the lead-in text uses other_text_color.
        tvReadAgreement.setTextColor(AssertUtils.convertColor(startLoadingConfig.other_text_color, "#207A90"));
        tvPolicyUser.setTextColor(AssertUtils.convertColor(startLoadingConfig.protocol_color, "#00AFFF"));
        tvPolicyPrivacy.setTextColor(AssertUtils.convertColor(startLoadingConfig.protocol_color, "#00AFFF"));
        tvPolicyChild.setTextColor(AssertUtils.convertColor(startLoadingConfig.protocol_color, "#00AFFF"));
    }

    /**
     * Stores the callback in the presenter, where every login result from this panel is delivered.
     * Until it is set, results have no receiver and the limit-1 visitor branch does nothing.
     */
    public void setLoginListener(LoginCallback callback) {
        presenter.setLoginCallback(callback);
    }
}
