/*
 * Shows a fixed-size dialog that cannot be dismissed and asks the user to log in before real-name
 * verification. Its single button opens the login dialog. The dialog closes only when login
 * succeeds, and a failed login leaves it open. Every time it is shown it notifies the channel
 * plugin. The caller's finish listener is attached before the fragment is shown.
 */
package com.talvavia.snake.module.setting.verifyID.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.ViewUtils;

public class VerifyLoginDialog extends DialogCustomSizeFragment  {

    TextView contentMsgTv;

    public VerifyLoginDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        int width = getResources().getDimensionPixelSize(R.dimen.qb_px_400);
        int height = getResources().getDimensionPixelSize(R.dimen.qb_px_230);
        setContentSize(width, height);
        getTitle().setText("请先登录");
        hideCloseIcon();
        // Back is disabled and the close icon is hidden, so the accept button bound below is the
        // only control the dialog offers.
        setBackToDismiss(false);
        contentMsgTv = (TextView) ViewUtils.find(this, R.id.content_msg_tv);
        // setMsg writes through contentMsgTv, so it has to follow the lookup on the line above.
        setMsg();

        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                VerifyLoginDialog.this.onAccept();
            }
        },this, new int[]{R.id.btn_accept});
    }


    /**
     * The finish listener is set before FragmentUtil.show, so it is already attached when the
     * dialog is displayed.
     */
    public static void show(Context context, DialogFragmentBase.OnFinishListener listener) {
        VerifyLoginDialog dialog = new VerifyLoginDialog(context);
        dialog.setOnFinishListener(listener);
        FragmentUtil.show(context, dialog);
    }

    /**
     * Runs the super implementation first, then tells the channel plugin that this dialog was
     * shown.
     */
    @Override
    public void onShowed(IFragmentLayoutManager protocol) {
        super.onShowed(protocol);
        //触发登录弹窗显示通知
        DefaultChannelPlugin.sChannelPlugin.onVerifyLoginDialogShow();
    }

    /**
     * Opens the login dialog with the source tag LP05. Only onLoginSuccess closes this dialog;
     * onLoginFail is empty, so after a failed login this dialog stays on screen.
     */
    void onAccept() {
        LoginDialog.show(this.getContext(), "LP05", new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                VerifyLoginDialog.this.close();
            }

            @Override
            public void onLoginFail(String errmsg) {
            }
        });
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.layout_verify_login_dialog;
    }


    /**
     * The message text is fixed, and the \n puts the greeting on its own line above the body.
     */
    public void setMsg() {
        String msg = "亲爱的蛇友：\n根据国家法律法规规定，未实名认证的用户不得使用游戏服务，为了您获得正常的游戏体验，" +
                "请尽快登录帐号完成实名认证!";
        contentMsgTv.setText(msg);
    }
}
