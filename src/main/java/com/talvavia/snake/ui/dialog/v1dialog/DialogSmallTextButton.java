/*
 * Small dialog with a title, centre text and left and right buttons. Presses are forwarded, along
 * with the dialog, to an OnDialogClickListener. Every text setter ignores null or empty strings,
 * so the layout's own text stays. Builder.build() creates and fills the dialog and stores a close
 * listener on it, but leaves showing it to the caller.
 */
package com.talvavia.snake.ui.dialog.v1dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class DialogSmallTextButton extends DialogSmallSize {

    public interface OnDialogClickListener {
        void onLeftBtnClicked(DialogSmallTextButton dialog);

        void onRightBtnClicked(DialogSmallTextButton dialog);
    }

    private TextView centerTv;
    private TextView leftBtn;
    private TextView rightBtn;

    /**
     * The views can be found here because super(context) has already inflated the layout from
     * onCreateLayoutId.
     */
    public DialogSmallTextButton(@NonNull Context context) {
        super(context);
        centerTv = (TextView) findViewById(R.id.center_tv);
        leftBtn = (TextView) findViewById(R.id.left_btn);
        rightBtn = (TextView) findViewById(R.id.right_btn);
    }

    /**
     * Null or empty keeps the current text, so this and the other text setters cannot clear a
     * label once it is set.
     */
    public void setCenterText(String text) {
        if (!TextUtils.isEmpty(text)) {
            centerTv.setText(text);
        }
    }

    /**
     * Installs new listeners on both buttons on every call, replacing the earlier ones. With a
     * null listener the buttons do nothing, and neither button calls close().
     */
    public void setDialogClickListener(OnDialogClickListener clickListener) {
        leftBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (clickListener != null) {
                    clickListener.onLeftBtnClicked(DialogSmallTextButton.this);
                }
            }
        });
        rightBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (clickListener != null) {
                    clickListener.onRightBtnClicked(DialogSmallTextButton.this);
                }
            }
        });
    }

    public void setLeftBtnText(String text) {
        if (!TextUtils.isEmpty(text)) {
            leftBtn.setText(text);
        }
    }

    public void setRightBtnText(String text) {
        if (!TextUtils.isEmpty(text)) {
            rightBtn.setText(text);
        }
    }

    /**
     * Sets plain text, with no HTML parsing and no way to clear the title.
     */
    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            getTitle().setText(text);
        }
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_center_text_lr_btn_view;
    }

    public static class Builder {
        private String title;
        private String centerText;
        private String leftBtnText;
        private String rightBtnText;
        private OnDialogClickListener clickListener;
        private CloseListener closeListener;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Applies every stored value to a fresh instance. closeListener is written straight to the
         * dialog's closeListener field rather than through a setter. The dialog is returned
         * without being shown.
         */
        public DialogSmallTextButton build() {
            DialogSmallTextButton dialog = new DialogSmallTextButton(context);
            dialog.setTitle(title);
            dialog.setCenterText(centerText);
            dialog.setLeftBtnText(leftBtnText);
            dialog.setRightBtnText(rightBtnText);
            dialog.setDialogClickListener(clickListener);
            dialog.closeListener = closeListener;
            return dialog;
        }

        public Builder setCenterText(String centerText) {
            this.centerText = centerText;
            return this;
        }

        public Builder setCloseListener(CloseListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setDialogClickListener(OnDialogClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setLeftBtnText(String leftBtnText) {
            this.leftBtnText = leftBtnText;
            return this;
        }

        public Builder setRightBtnText(String rightBtnText) {
            this.rightBtnText = rightBtnText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
