/*
 * A fixed-size, non-cancelable dialog with accept and refuse buttons, shown before the system
 * permission prompt. show() wraps it with DialogBuilder, with outside-touch and back closing
 * turned off, and stores the shown dialog's dismiss as the close runnable. Either button calls
 * finish(), which runs that runnable, and then forwards to the OnActionListener. setOrientation
 * can switch to a smaller portrait layout.
 */
package com.talvavia.snake.system.permission;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.ViewUtils;

public class PermissionRequestDialog extends DialogCustomSizeFragment {
    /**
     * Both are set only through setData. When the dialog is built directly they stay null, and the
     * buttons then neither dismiss nor notify.
     */
    OnActionListener listener;
    Runnable close;
    // widget
    TextView contentMsgTv;
    TextView btnRefuse;
    TextView btnAccept;

    public PermissionRequestDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Default landscape size of 400x230; setOrientation overrides it for portrait.
        setContentSize(getResources().getDimensionPixelSize(R.dimen.qb_px_400),getResources().getDimensionPixelSize(R.dimen.qb_px_230));
        setBackToDismiss(false);
        hideCloseIcon();
        btnRefuse = (TextView) ViewUtils.find(this,R.id.btn_refuse);
        btnAccept = (TextView) ViewUtils.find(this,R.id.btn_accept);
        contentMsgTv = (TextView) ViewUtils.find(this,R.id.content_msg_tv);
        // Refuse and accept are bound separately by view id to onRefuse and onAccept.
        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
               onRefuse();
            }
        },this,new int[]{R.id.btn_refuse});

        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                 onAccept();
            }
        },this,new int[]{R.id.btn_accept});

    }

    private void setData(String title, String message, OnActionListener action, Runnable close) {
        this.close = close;
        this.listener = action;
        getTitle().setText(title);
        contentMsgTv.setText(message);
    }

    public static PermissionRequestDialog show(Context context, String title, String message, OnActionListener actions) {
        PermissionRequestDialog permissionRequestDialog = new PermissionRequestDialog(context);
        // The builder's show() is evaluated as an argument before setData runs, so the dialog is
        // already on screen when the title and message are filled in. The method reference
        // captures that shown dialog's dismiss.
        permissionRequestDialog.setData(title,message,actions,DialogBuilder.newBuilder().setContentView(permissionRequestDialog,true).setCanceledOnTouchOutside(false).setCanBackClose(false).show()::dismiss);
        return permissionRequestDialog;
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.layout_permisson_request;
    }

    /**
     * Dismisses first and then notifies, so any prompt the listener opens comes after this dialog
     * has closed.
     */
    void onAccept() {
        finish();
        if (listener != null) {
            listener.onAccept();
        }
    }

    void onRefuse() {
        finish();
        if (listener != null){
            listener.onRefuse();
        }
    }

    public interface OnActionListener{
        void onAccept();
        void onRefuse();
    }


    /**
     * 设置dialog方向
     */
    public void setOrientation(int screenOrientation) {

        // Only portrait changes sizes: the content becomes 340x220 and both buttons 120x34. Any
        // other value keeps the landscape defaults.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentSize(getResources().getDimensionPixelSize(R.dimen.qb_px_340),getResources().getDimensionPixelSize(R.dimen.qb_px_220));
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btnRefuse.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.qb_px_120);
            params.height = getResources().getDimensionPixelSize(R.dimen.qb_px_34);
            btnRefuse.setLayoutParams(params);
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) btnAccept.getLayoutParams();
            params2.width = getResources().getDimensionPixelSize(R.dimen.qb_px_120);
            params2.height = getResources().getDimensionPixelSize(R.dimen.qb_px_34);
            btnAccept.setLayoutParams(params2);
        }
    }

    /**
     * Replaces the base finish with the stored runnable; the base class's finish is not called.
     */
    @Override
    public void finish() {
        if (close!=null){
            close.run();
        }
    }
}
