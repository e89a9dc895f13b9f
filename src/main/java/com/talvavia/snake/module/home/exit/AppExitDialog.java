/*
 * Shows a confirm/cancel dialog built from fragment_app_exit. Cancel closes it through finish,
 * while confirm only calls the listener given to show, so that listener decides whether to close
 * or leave.
 */
package com.talvavia.snake.module.home.exit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;

public class AppExitDialog extends DialogCustomSizeFragment {

    public AppExitDialog(@NonNull Context context) {
        super(context);
        setSizeStyle(0);
        getTitle().setText(getResources().getText(R.string.sk_tip));

        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
    }


    /**
     * The dialog is built before the listener is assigned, which still works because the confirm
     * lambda reads the field at click time. A dialog made through the constructor alone has no
     * listener, so confirm does nothing.
     */
    public static void show(@NonNull Context context , OnConfirmListener onConfirmListener){
        AppExitDialog dialog = new AppExitDialog(context);
        dialog.onConfirmListener = onConfirmListener;
        FragmentUtil.show(context, dialog);
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.fragment_app_exit;
    }


    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener onConfirmListener;

}
