/*
 * Shows a small two-button question dialog with a title and a message. The constructor looks up
 * the content and button views and binds their clicks to onCancel/onConfirm, which forward the
 * fragment and the tapped view to the OnClickCallBack. Neither click closes the dialog here, so
 * any closing is left to the callback. Builder.show applies its values in a fixed order and hands
 * the fragment to FragmentUtil; ignoreHtml is set before the content so that it takes effect.
 */
package com.talvavia.snake.ui.dialog.v1;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.ViewUtils;

/**
 * 小弹框 (二选一)
 */
public class DialogSmallChooseFragment extends DialogSmallSizeFragment {
    TextView dialogBaseContentTextView;        // 内容
    TextView dialogCancelBtn;           // 左边按钮
    TextView dialogConfirmBtn;           // 右边按钮

    private OnClickCallBack onClickCallBack;
    private boolean ignoreHtml = false;

    public DialogSmallChooseFragment(@NonNull Context context) {
        super(context);
        // Views are looked up in the constructor, so the setters below can be called as soon as
        // the object exists.
        this.dialogBaseContentTextView = (TextView) ViewUtils.find(this, R.id.dialog_base_content_text_view);
        this.dialogCancelBtn = (TextView) ViewUtils.find(this, R.id.dialog_cancel_btn);
        this.dialogConfirmBtn = (TextView) ViewUtils.find(this, R.id.dialog_confirm_btn);
        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                onCancel(v);
            }
        }, this, R.id.dialog_cancel_btn);
        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                onConfirm(v);
            }
        }, this, R.id.dialog_confirm_btn);
    }

    public void setTextCancel(CharSequence text) {
        // An empty or null label hides the cancel button and gives the confirm button a minimum
        // width of 160dp, converted to pixels. Builder.show always calls this, so leaving cancel
        // unset produces a single-button dialog.
        if (TextUtils.isEmpty(text)) {
            dialogCancelBtn.setVisibility(View.GONE);
            dialogConfirmBtn.setMinWidth(ScreenUtil.dip2px(160));
        } else {
            dialogCancelBtn.setVisibility(View.VISIBLE);
            dialogCancelBtn.setText(text);
        }
    }

    public void setTextConfirm(CharSequence text) {
        // An empty label keeps the confirm text from the layout rather than blanking it.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        dialogConfirmBtn.setText(text);
    }

    /**
     * Only a String is parsed as HTML, so "<b>Hi</b>" shows a bold Hi. Other CharSequences, such
     * as Spanned text, are shown as given, and ignoreHtml skips parsing altogether. ignoreHtml
     * must be set before this call.
     */
    public void setTextContent(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            dialogBaseContentTextView.setText("");
        } else {
            if (!ignoreHtml) {
                if (text instanceof String) {
                    String msg = text.toString();
                    dialogBaseContentTextView.setText(Html.fromHtml(msg));
                } else {
                    dialogBaseContentTextView.setText(text);
                }
            } else {
                dialogBaseContentTextView.setText(text);
            }
        }
    }

    /**
     * Unlike the content, the title ignores ignoreHtml: a String title is always parsed as HTML.
     */
    public void setTextTitle(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            getTitle().setText("");
        } else {
            if (text instanceof String) {
                String msg = text.toString();
                getTitle().setText(Html.fromHtml(msg));
            } else {
                getTitle().setText(text);
            }
        }
    }

    /**
     * 点击事件
     */
    void onCancel(View v) {
        if (null != onClickCallBack) {
            onClickCallBack.onClickCancel(this, v);
        }
    }

    void onConfirm(View v) {
        if (null != onClickCallBack) {
            onClickCallBack.onClickConfirm(this, v);
        }
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_base_question_layout;
    }

    public void setButtonClickListener(OnClickCallBack callback) {
        this.onClickCallBack = callback;
    }

    public void setIgnoreHtml(boolean ignoreHtml) {
        this.ignoreHtml = ignoreHtml;
    }

    public interface OnClickCallBack {

        void onClickCancel(DialogFragmentBase dialog, View view);

        void onClickConfirm(DialogFragmentBase dialog, View view);
    }

    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence confirm;
        private CharSequence cancel;
        /**
         * Defaults to false and is passed unchanged to setBackToDismiss.
         */
        private boolean backToDismiss;
        private boolean ignoreHtml = false;
        private OnClickCallBack onClickListener;
        private DialogCustomSizeFragment.OnClickCloseCallBack onClickCloseCallBack;

        public Builder setIgnoreHtml(boolean ignore) {
            this.ignoreHtml = ignore;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setConfirm(CharSequence confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setCancel(CharSequence cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setBackToDismiss(boolean backToDismiss) {
            this.backToDismiss = backToDismiss;
            return this;
        }

        public Builder setOnClickListener(OnClickCallBack callback) {
            this.onClickListener = callback;
            return this;
        }

        public Builder setOnClickCloseCallBack(DialogCustomSizeFragment.OnClickCloseCallBack callBack) {
            this.onClickCloseCallBack = callBack;
            return this;
        }

        /**
         * Creates a new fragment on each call. ignoreHtml is applied after the title but before
         * the content, since only setTextContent reads it.
         */
        public void show() {
            DialogSmallChooseFragment fragment = new DialogSmallChooseFragment(context);
            fragment.setTextTitle(title);
            fragment.setIgnoreHtml(ignoreHtml);
            fragment.setTextContent(content);
            fragment.setTextConfirm(confirm);
            fragment.setTextCancel(cancel);
            fragment.setBackToDismiss(backToDismiss);
            fragment.setButtonClickListener(onClickListener);
            fragment.setOnClickCloseCallBack(onClickCloseCallBack);
            FragmentUtil.show(context, fragment);
        }
    }
}
