/*
 * Two-button question dialog in the small fixed size. Cancel and confirm presses go through one
 * shared SingleClickListener to an OnClickCallBack, which receives the dialog and the pressed
 * view. The title is always rendered as HTML, and the content is too unless ignoreHtml is set. An
 * empty cancel label hides that button. Builder.show() creates the dialog, applies every stored
 * value and opens it through DialogBuilder without returning the instance.
 */
package com.talvavia.snake.ui.dialog.v1dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * 弹窗
 */
public class DialogSmallChoose extends DialogSmallSize {

    public interface OnClickCallBack {
        void onClickCancel(DialogCustomSize dialogBase, View view);

        void onClickConfirm(DialogCustomSize dialogBase, View view);
    }

    private OnClickCallBack onClickCallBack;
    private boolean ignoreHtml = false;
    /**
     * Shared by both buttons and dispatched by comparing the clicked view with each one. It only
     * forwards the press and never calls close(), so closing is left to the callback.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (onClickCallBack != null) {
                if (dialogCancelBtn == v) {
                    onClickCallBack.onClickCancel(DialogSmallChoose.this, v);
                } else if (dialogConfirmBtn == v) {
                    onClickCallBack.onClickConfirm(DialogSmallChoose.this, v);
                }
            }
        }
    };
    private TextView dialogBaseContentTextView;
    private TextView dialogCancelBtn;
    private TextView dialogConfirmBtn;

    public DialogSmallChoose(@NonNull Context context) {
        super(context);
        dialogBaseContentTextView = (TextView) findViewById(R.id.dialog_base_content_text_view);
        dialogCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
        dialogConfirmBtn = (TextView) findViewById(R.id.dialog_confirm_btn);
        dialogConfirmBtn.setOnClickListener(clickListener);
        dialogCancelBtn.setOnClickListener(clickListener);
    }

    /**
     * Null or empty hides the cancel button with GONE and leaves confirm in place; any other text
     * shows the button again.
     */
    public void setTextCancel(String text) {
        if (TextUtils.isEmpty(text)) {
            dialogCancelBtn.setVisibility(View.GONE);
        } else {
            dialogCancelBtn.setVisibility(View.VISIBLE);
            dialogCancelBtn.setText(text);
        }

    }

    /**
     * Null or empty clears the text. Otherwise the ignoreHtml flag, read at this moment, decides
     * whether "a<br>b" shows as two lines or literally.
     */
    public void setTextContent(String text) {
        if (TextUtils.isEmpty(text)) {
            dialogBaseContentTextView.setText("");
        } else {
            if (!ignoreHtml) {
                dialogBaseContentTextView.setText(Html.fromHtml(text));
            } else {
                dialogBaseContentTextView.setText(text);
            }
        }
    }

    /**
     * The title is always parsed as HTML; ignoreHtml does not apply here.
     */
    public void setTextTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            getTitle().setText("");
        } else {
            getTitle().setText(Html.fromHtml(text));
        }
    }


    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_base_question_layout;
    }

    public void setButtonClickListener(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Only affects later setTextContent calls; content that is already set is not re-rendered.
     */
    public void setIgnoreHtml(boolean ignoreHtml) {
        this.ignoreHtml = ignoreHtml;
    }

    public void setTextConfirm(String text) {
        dialogConfirmBtn.setText(text);
    }


    /**
     * Holds raw strings and callbacks. backToDismiss defaults to false, so the back key does not
     * close the dialog unless it is set.
     */
    public static class Builder {
        private String title;
        private String content;
        private String confirm;
        private String cancel;
        private boolean backToDismiss;
        private OnClickCallBack onClickListener;
        private OnClickCloseCallBack onClickCloseCallBack;
        private boolean ignoreHtml = false;
        private Context context;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * setIgnoreHtml must run before setTextContent because the flag is read while the content
         * is set; in the reverse order HTML would be parsed even when ignored. Each call builds a
         * new dialog, so calling show twice opens two.
         */
        public void show() {
            DialogSmallChoose dialog = new DialogSmallChoose(context);
            dialog.setTextTitle(this.title);
            dialog.setIgnoreHtml(this.ignoreHtml);
            dialog.setTextContent(this.content);
            dialog.setTextConfirm(this.confirm);
            dialog.setTextCancel(this.cancel);
            dialog.setButtonClickListener(this.onClickListener);
            dialog.setOnClickCloseCallBack(this.onClickCloseCallBack);
            DialogBuilder.newBuilder()
                    .setContentView(dialog)
                    .setCanBackClose(backToDismiss)
                    .setAnimType(1)
                    .show();
        }


        public Builder setBackToDismiss(boolean backToDismiss) {
            this.backToDismiss = backToDismiss;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setConfirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setIgnoreHtml(boolean ignoreHtml) {
            this.ignoreHtml = ignoreHtml;
            return this;
        }

        public Builder setOnClickCloseCallBack(OnClickCloseCallBack back) {
            this.onClickCloseCallBack = back;
            return this;
        }

        public Builder setOnClickListener(OnClickCallBack onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


    }

}
