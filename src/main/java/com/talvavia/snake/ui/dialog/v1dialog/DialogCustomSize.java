/*
 * Base container for the v1 dialogs. The constructor inflates a shared frame that holds a sizable
 * FrameLayout and a DialogBaseView, then places the subclass's layout, taken from
 * onCreateLayoutId, inside it. The close control calls the optional OnClickCloseCallBack and then
 * close(). setContentSize resizes the frame in a posted task.
 */
package com.talvavia.snake.ui.dialog.v1dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.ui.dialog.base.DialogBaseView;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public abstract class DialogCustomSize extends DialogContainerView {
    protected FrameLayout defaultDialogLayout;
    private DialogBaseView dialogBaseContainerView;
    private OnClickCloseCallBack onClickCloseCallBack;

    public DialogCustomSize(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Runs from the constructor, so onCreateLayoutId is called before subclass fields are
     * initialised. Subclasses must therefore return a constant id, and can use findViewById right
     * after super(context).
     */
    private void initView() {
        inflate(getContext(), R.layout.dialog_base_custom_dialog_container, this);
        defaultDialogLayout = (FrameLayout) findViewById(R.id.default_dialog_layout);
        dialogBaseContainerView = (DialogBaseView) findViewById(R.id.dialog_base_container_view);
        dialogBaseContainerView.setContentView(onCreateLayoutId());
        dialogBaseContainerView.setCloseListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The callback runs before close(), while the dialog is still showing.
                if (onClickCloseCallBack != null) {
                    onClickCloseCallBack.onClickClose(DialogCustomSize.this);
                }
                close();
            }
        });
    }

    public DialogBaseView getDialogBaseContainerView() {
        return dialogBaseContainerView;
    }

    public TextView getTitle() {
        return dialogBaseContainerView.getTitle();
    }

    protected abstract int onCreateLayoutId();

    /**
     * Sizes are in pixels and are applied in a task queued with post, so several calls apply in
     * call order and the last one wins.
     */
    protected void setContentSize(int width, int height) {
        post(() -> {
            ViewGroup.LayoutParams layoutParams = defaultDialogLayout.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            defaultDialogLayout.setLayoutParams(layoutParams);
        });

    }

    public void setOnClickCloseCallBack(OnClickCloseCallBack onClickCloseCallBack) {
        this.onClickCloseCallBack = onClickCloseCallBack;
    }

    public interface OnClickCloseCallBack {
        void onClickClose(DialogCustomSize dialogCustomSize);
    }

}
