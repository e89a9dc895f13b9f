/*
 * Non-dismissable dialog telling a minor that login is limited. The title, content, account-switch
 * link and exit callback are set through Builder before show. Confirm runs close(), which also
 * fires the exit callback, and the underlined link opens a login or switch-account dialog. While
 * attached, the dialog listens on EventBus for user changes, then finishes itself and posts its
 * own event. On showing, it records a stats event and calls DialogCloser.CloseAllDialog.
 */
package com.talvavia.snake.module.health;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.eventbus.user.InfantLimitChangeUserChangedEvent;
import com.talvavia.snake.module.friend.LoginSwitchDialog;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.ui.dialog.base.DialogCloser;
import com.talvavia.snake.ui.dialog.v1.DialogSmallSizeFragment;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 未成年限制登陆
 */
public class InfantLimitFragment extends DialogSmallSizeFragment {

    /**
     * Callback run from close(), which the host uses to exit the app.
     */
    public interface OnExitAppListener {
        void onExit();
    }

    private String title;
    private String content;
    private boolean canChangeAccount;
    private OnExitAppListener exitAppListener;

    private final TextView contentTv;
    private final TextView confirmTv;
    private final TextView changeAccountTv;

    /**
     * The back key and outside taps cannot dismiss it, and the close icon is hidden, so the
     * confirm button is the on-screen way to close it.
     */
    public InfantLimitFragment(@NonNull Context context) {
        super(context);
        setSizeStyle(0);
        setBackToDismiss(false);
        setOutsideDismiss(false);
        hideCloseIcon();
        contentTv = findViewById(R.id.content_tv);
        confirmTv = findViewById(R.id.confirm_btn);
        changeAccountTv = findViewById(R.id.change_account_tv);

        // One listener serves both views and routes the click by view identity.
        SingleClickListener clickListener = new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (v == confirmTv) {
                    close();
                } else if (v == changeAccountTv) {
                    changeAccount();
                }
            }
        };
        confirmTv.setOnClickListener(clickListener);
        changeAccountTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        changeAccountTv.getPaint().setAntiAlias(true);
        changeAccountTv.setOnClickListener(clickListener);
    }

    /**
     * Accounts not yet bound get the login dialog; bound accounts get the switch dialog.
     */
    private void changeAccount() {
        if (LoginHelper.notBindAccount()) {
            LoginDialog.show(getContext(), "LP00", null);
        } else {
            LoginSwitchDialog.show(getContext());
        }
    }

    /**
     * An empty title or content keeps the layout's default text; the link shows only when
     * canChangeAccount is true.
     */
    private void initView() {
        if (!TextUtils.isEmpty(title)) {
            getTitle().setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        changeAccountTv.setVisibility(canChangeAccount ? View.VISIBLE : View.GONE);
    }

    /**
     * Any close, including from the confirm button, calls the exit listener after the dialog
     * itself closes, if a listener is set.
     */
    @Override
    public void close() {
        super.close();
        if (exitAppListener != null) {
            exitAppListener.onExit();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids a second registration if the view is attached again.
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

    @Override
    public int getPriority() {
        // Returns 31 when the account link is hidden, else 0.
        return canChangeAccount ? 0 : 31;
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.infant_limit_dialog;
    }

    @Override
    public void onShowed(IFragmentLayoutManager wrapper) {
        super.onShowed(wrapper);
        // Records the show and flushes statistics at once, before other dialogs are closed.
        AppStaticsUtil.onNormalEvent(getContext(), "ShowInfantLimitDialog");
        AppStaticsUtil.flush();
        DialogCloser.CloseAllDialog();
    }

    @Override
    public void show(IFragmentLayoutManager wrapper) {
        super.show(wrapper);
        // Fields are copied in by the builder after construction, so the views are filled here
        // rather than in the constructor.
        initView();
    }

    /**
     * 用户变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(UserChangeEvent event) {
        // Ignored for one specific channel when login type is 1; otherwise the dialog finishes and
        // announces the change.
        if (StringUtil.equal(PacketUtil.getChannel(), "newTencent") && LoginHelper.getLoginType() == 1) {
            return;
        }
        finish();
        EventBus.getDefault().post(new InfantLimitChangeUserChangedEvent());
    }

    /**
     * Shows the dialog through FragmentUtil using its own context.
     */
    public void show() {
        FragmentUtil.show(getContext(), this);
    }

    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * Collects settings; any field left unset stays null or false.
     */
    public static class Builder {
        private String title, content;
        private boolean canChangeAccount;
        private final Context context;
        private OnExitAppListener exitAppListener;
        private DialogFragmentBase.OnFinishListener finishListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call creates a new fragment and copies the current values into it; the finish
         * listener is passed on even when it is null.
         */
        public InfantLimitFragment build() {
            final InfantLimitFragment fragment = new InfantLimitFragment(context);
            fragment.title = title;
            fragment.content = content;
            fragment.canChangeAccount = canChangeAccount;
            fragment.exitAppListener = exitAppListener;
            fragment.setOnFinishListener(finishListener);
            return fragment;
        }

        public Builder setCanChangeAccount(boolean canChangeAccount) {
            this.canChangeAccount = canChangeAccount;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setExitAppListener(OnExitAppListener exitAppListener) {
            this.exitAppListener = exitAppListener;
            return this;
        }

        public Builder setFinishListener(DialogFragmentBase.OnFinishListener finishListener) {
            this.finishListener = finishListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
