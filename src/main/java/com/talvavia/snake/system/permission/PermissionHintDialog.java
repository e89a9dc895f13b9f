/*
 * A dialog view that shows a hint text with a confirm button and a close icon;
 * PermissionRequestHelper uses it after a refusal. The static show methods build it, attach
 * callbacks, set both texts and hand it to DialogUtil.showCommonView. Both buttons end in close(),
 * which fires the close callback after the base class closes. A confirm therefore runs the confirm
 * callback first and then the close callback.
 */
package com.talvavia.snake.system.permission;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;

public class PermissionHintDialog extends DialogContainerView {
    private TextView contentTx;
    private ImageView closeBtn;
    private TextView confirmBtn;

    private ConfirmCallback confirmCallback;
    private CloseCallback closeCallback;

    public PermissionHintDialog(Context context) {
        super(context);
        initView();
    }

    public PermissionHintDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the layout into this container and looks up the three views. The text setters
     * dereference contentTx and confirmBtn, so the layout must contain content_tx and confirm_btn.
     */
    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.permission_hint_dialog_view, this);
        contentTx = findViewById(R.id.content_tx);
        closeBtn = findViewById(R.id.close_btn);
        confirmBtn = findViewById(R.id.confirm_btn);

        confirmBtn.setOnClickListener(v->{
            if (confirmCallback != null)
                confirmCallback.onConfirm();
            // close() runs even when no confirm callback is set, so a confirm always dismisses the
            // dialog.
            close();
        });

        closeBtn.setOnClickListener(v->{
            close();
        });
    }


    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        this.confirmCallback = callback;
    }

    /**
     * No close callback is set by this overload, so closing only dismisses the dialog.
     */
    public static void show(Context context,String content, String okBtnTx, ConfirmCallback confirmCallback) {
        PermissionHintDialog permissionHintDialog = new PermissionHintDialog(context);
        permissionHintDialog.setConfirmCallback(confirmCallback);
        permissionHintDialog.setContentTx(content);
        permissionHintDialog.setOkBtnTx(okBtnTx);
        DialogUtil.showCommonView(context, permissionHintDialog, 1);
    }

    public static void show(Context context,String content, String okBtnTx, ConfirmCallback confirmCallback, CloseCallback closeCallback) {
        PermissionHintDialog permissionHintDialog = new PermissionHintDialog(context);
        permissionHintDialog.setConfirmCallback(confirmCallback);
        permissionHintDialog.setCloseCallback(closeCallback);
        permissionHintDialog.setContentTx(content);
        permissionHintDialog.setOkBtnTx(okBtnTx);
        DialogUtil.showCommonView(context, permissionHintDialog, 1);
    }

    /**
     * Every dismissal through this method notifies closeCallback after the base close: confirm,
     * the close icon, or an outside caller.
     */
    @Override
    public void close() {
        super.close();
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    /**
     * The CharSequence and String overloads set the same text.
     */
    public void setContentTx(CharSequence content) {
        contentTx.setText(content);
    }

    public void setContentTx(String content) {
        contentTx.setText(content);
    }

    public void setOkBtnTx(CharSequence okBtnTx) {
        confirmBtn.setText(okBtnTx);
    }

    public void setOkBtnTx(String okBtnTx) {
        confirmBtn.setText(okBtnTx);
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface CloseCallback {
        void onClose();
    }

}
