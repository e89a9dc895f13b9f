/*
 * Builds a fixed-size confirmation dialog for a user who tries to leave real-name verification.
 * The close icon is hidden and back cannot dismiss it, so the user has to pick one of its two
 * buttons. Refusing reports a click event and exits the whole app; accepting only finishes the
 * dialog.
 */
package com.talvavia.snake.module.setting.verifyID.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.ViewUtils;

public class VerifyExitDialog extends DialogCustomSizeFragment {

    TextView btnRefuse;
    TextView btnAccept;
    TextView contentMsgTv;

    public VerifyExitDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {

        int width = getResources().getDimensionPixelSize(R.dimen.qb_px_400);
        int height = getResources().getDimensionPixelSize(R.dimen.qb_px_230);
        setContentSize(width, height);
        getTitle().setText("确认离开实名认证？");
        hideCloseIcon();
        // With back disabled and the close icon hidden, the refuse and accept buttons bound below
        // are the only ways out.
        setBackToDismiss(false);
        btnRefuse = (TextView) ViewUtils.find(this, R.id.btn_refuse);
        btnAccept = (TextView) ViewUtils.find(this, R.id.btn_accept);
        contentMsgTv = (TextView) ViewUtils.find(this, R.id.content_msg_tv);

        // setMsg writes through contentMsgTv, so it has to run after that field is looked up
        // above.
        setMsg();

        // Each button is bound by id inside this dialog, and each is wrapped in a
        // SingleClickListener: refuse goes to onExit and accept goes to onAccept.
        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                VerifyExitDialog.this.onExit();
            }
        },this, new int[]{R.id.btn_refuse});
        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                VerifyExitDialog.this.onAccept();
            }
        },this, new int[]{R.id.btn_accept});
    }

    /**
     * Builds and sends the refuse click event, tagged with the real_name title, before exitApp is
     * called.
     */
    void onExit() {
        new EventBuilder("PopUpClick")
                .addParam("title", "real_name")
                .addParam("button_name", "refuse")
                .execute(4);
        SystemUtil.exitApp();
    }

    public static void show(Context context) {
        VerifyExitDialog dialog = new VerifyExitDialog(context);
        FragmentUtil.show(context, dialog);
    }

    /**
     * Accepting only finishes this dialog and takes no other action.
     */
    void onAccept() {
        finish();
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.layout_verify_exit_dialog;
    }

    public void setMsg() {
        String msg = "根据国家相关法律法规规定，未实名认证的用户不得使用游戏服务，若不进行实名认证，将会退出游戏。";
        contentMsgTv.setText(msg);
    }
}
