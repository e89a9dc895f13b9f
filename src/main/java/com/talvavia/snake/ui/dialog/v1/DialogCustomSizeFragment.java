/*
 * Abstract base for dialog fragments that put a subclass layout inside a shared DialogBaseView
 * container and size that container. The constructor inflates the container, fills it with the
 * layout id from onCreateLayoutId, and wires both the container's close control and the root
 * view's click. The size comes from explicit pixels, from dimension resources, or from one of
 * three style constants. The large and middle subclasses pick a style in their constructors.
 */
package com.talvavia.snake.ui.dialog.v1;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.ui.dialog.base.DialogBaseView;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public abstract class DialogCustomSizeFragment extends DialogFragmentBase {
    /**
     * Style values accepted by setSizeStyle; any other value leaves the size unchanged.
     */
    public static final int SmallStyle = 0;
    public static final int MiddleStyle = 1;
    public static final int LargeStyle = 2;
    /**
     * When true, a click on the root view closes the dialog; it is false by default.
     */
    protected boolean outsideDismiss = false;
    protected DialogBaseView dialogBaseContainerView;
    private OnClickCloseCallBack onClickCloseCallBack;

    public DialogCustomSizeFragment(@NonNull Context context) {
        super(context);
        innerInitView();
    }

    private void innerInitView() {
        inflate(getContext(), R.layout.dialog_base_custom_container, this);
        dialogBaseContainerView = findViewById(R.id.dialog_base_container_view);
        // onCreateLayoutId is called from the base constructor before subclass fields are
        // initialised, so implementations must return a constant and must not rely on instance
        // state.
        dialogBaseContainerView.setContentView(onCreateLayoutId());
        dialogBaseContainerView.setCloseListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // The callback runs before close, and the dialog closes whether or not a callback
                // is set.
                if (onClickCloseCallBack != null) {
                    onClickCloseCallBack.onClickClose(DialogCustomSizeFragment.this);
                }
                close();
            }
        });
        // The flag is read at click time, so calling setOutsideDismiss after construction still
        // takes effect.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                if (outsideDismiss) {
                    close();
                }
            }
        });
    }

    protected abstract int onCreateLayoutId();


    /**
     * Turns both dimension resources into pixel sizes with getDimensionPixelSize and applies them
     * through setContentSize.
     */
    protected void setContentSizeRes(@DimenRes int width, @DimenRes int height) {
        Resources resources = getResources();
        int widthPx = resources.getDimensionPixelSize(width);
        int heightPx = resources.getDimensionPixelSize(height);
        setContentSize(widthPx, heightPx);
    }

    /**
     * Edits the container's existing layout params in place. The container gets those params when
     * the constructor inflates it into this view.
     */
    protected void setContentSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = dialogBaseContainerView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        dialogBaseContainerView.setLayoutParams(layoutParams);
    }

    /**
     * 设置尺寸
     */
    public void setSizeStyle(int style) {
        // Small and middle map to the same width and height resources; only large uses different
        // ones.
        switch (style) {
            case SmallStyle:
                setContentSizeRes(R.dimen.qb_px_460, R.dimen.qb_px_280);
                break;
            case MiddleStyle:
                setContentSizeRes(R.dimen.qb_px_460, R.dimen.qb_px_280);
                break;
            case LargeStyle:
                setContentSizeRes(R.dimen.qb_px_598, R.dimen.qb_px_324);
                break;
        }
    }


    public DialogBaseView getDialogBaseContainerView() {
        return dialogBaseContainerView;
    }


    public TextView getTitle() {
        return dialogBaseContainerView.getTitle();
    }

    public void hideCloseIcon() {
        dialogBaseContainerView.hideClose();
    }


    public void setOutsideDismiss(boolean outsideDismiss) {
        this.outsideDismiss = outsideDismiss;
    }

    // 点击关闭按钮
    public interface OnClickCloseCallBack {
        /**
         * Receives the fragment whose close control was clicked, just before that fragment closes.
         */
        void onClickClose(DialogFragmentBase dialog);
    }

    public void setOnClickCloseCallBack(OnClickCloseCallBack onClickCloseCallBack) {
        this.onClickCloseCallBack = onClickCloseCallBack;
    }
}
