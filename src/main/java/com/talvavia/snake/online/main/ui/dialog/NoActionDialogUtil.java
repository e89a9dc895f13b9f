/*
 * Manages a network-error dialog that offers reconnect and exit, and a separate reconnecting
 * progress indicator; the public flags let callers see which one is up. Showing the error dialog
 * hides the progress indicator first.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.talvavia.snake.ui.dialog.InnerDialogUtil;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

public class NoActionDialogUtil {
    public boolean isNoActionShowing = false;
    public boolean isProgressShowing = false;
    private Dialog dialog;

    public void showGameStartedButNotRenderDialog(Context context, InnerDialogUtil.DialogCallback callback) {
        hideProgress();
        // The flag is set even when a dialog is already showing, in which case no second dialog is
        // created.
        isNoActionShowing = true;

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = GameViewDialog.show(context, "啊哦，检测到网络异常，请检查网络或者关闭 VPN 之后重试。", "重新连接", "退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either callback may be null, in which case that button does nothing here.
                if (callback != null) {
                    callback.onClickSure();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickCancel();
                }
            }
        });

    }


    public void hideNotRenderDialog() {
        isNoActionShowing = false;
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception ignore) {

        }

    }


    private ProgressDialogUtil progressDialogUtil;
    public void showProgress(Context context) {
        isProgressShowing = true;
        // Each call creates a fresh ProgressDialogUtil; hideProgress drops the reference so it is
        // not reused.
        progressDialogUtil = new ProgressDialogUtil();
        progressDialogUtil.showLoading(context, "正在重连", false);
    }

    public void hideProgress() {
        isProgressShowing = false;
        if (progressDialogUtil != null) {
            progressDialogUtil.hideLoading();
        }
        progressDialogUtil = null;
    }


}
