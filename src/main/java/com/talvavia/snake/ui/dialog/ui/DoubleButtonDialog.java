/*
 * Two-button dialog content view configured from a Builder. Builder.show creates the view and
 * calls refresh to copy its texts and wire the clicks. It then wraps the view in a DialogBuilder
 * dialog with the builder's back, outside-touch and listener settings. Each of the three clickable
 * views closes the dialog first and then reports to the optional DoubleButtonDialogCallback; the
 * close icon and the cancel button both report as cancel.
 */
package com.talvavia.snake.ui.dialog.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.dialog.base.impl.OutSideClickListener;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class DoubleButtonDialog extends DialogContainerView {

    private TextView titleTv;
    private TextView contentTv;
    private TextView cancelTv;
    private TextView sureTv;

    public DoubleButtonDialog(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.dialog_double_button_view, this);
        titleTv = findViewById(R.id.dialog_title);
        contentTv = findViewById(R.id.dialog_content);
        cancelTv = findViewById(R.id.bt_cancel);
        sureTv = findViewById(R.id.bt_sure);
    }

    /**
     * Must run after initView, since it uses the views found there. Calling it again replaces the
     * texts and all three click listeners.
     */
    public void refresh(Builder builder) {
        // TextUtils.isEmpty treats null and empty alike, so an unset title, content or button
        // label hides that view. For example, setting only sureStr gives a one-button dialog.
        titleTv.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        contentTv.setVisibility(TextUtils.isEmpty(builder.content) ? View.GONE : View.VISIBLE);
        cancelTv.setVisibility(TextUtils.isEmpty(builder.cancelStr) ? View.GONE : View.VISIBLE);
        sureTv.setVisibility(TextUtils.isEmpty(builder.sureStr) ? View.GONE : View.VISIBLE);

        titleTv.setText(builder.title);
        contentTv.setText(builder.content);
        cancelTv.setText(builder.cancelStr);
        sureTv.setText(builder.sureStr);

        // The close icon is looked up here rather than kept in a field, and it reports the same
        // way as cancel.
        findViewById(R.id.ks_detail_close).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                DoubleButtonDialog.this.close();
                // The listeners read builder.callback at click time, so a callback set on the
                // builder after refresh is still used.
                if (builder.callback != null) {
                    builder.callback.onClickCancel();
                }
            }
        });
        sureTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                DoubleButtonDialog.this.close();
                if (builder.callback != null) {
                    builder.callback.onClickSure();
                }
            }
        });
        cancelTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                DoubleButtonDialog.this.close();
                if (builder.callback != null) {
                    builder.callback.onClickCancel();
                }
            }
        });
    }


    /**
     * Mutable settings holder whose setters return the builder for chaining. show can be called
     * more than once, and each call creates a new view and a new dialog.
     */
    public static class Builder {
        public CharSequence title;
        public CharSequence content;
        public CharSequence cancelStr;
        public CharSequence sureStr;
        public DoubleButtonDialogCallback callback;

        /**
         * By default the back key closes the dialog and touching outside it does not.
         */
        public boolean canBackClose = true;
        public boolean canCanceledOnTouchOutside = false;
        public OutSideClickListener outSideClickListener;
        public CancelListener cancelListener;
        /**
         * Used only to inflate the dialog view in show.
         */
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public void show() {
            DoubleButtonDialog doubleButtonDialog = new DoubleButtonDialog(context);
            doubleButtonDialog.refresh(this);
            // The content view is refreshed before the dialog wraps it, so its texts and click
            // handlers are already set when it is handed over.
            DialogBuilder.newBuilder().setContentView(doubleButtonDialog)
                    .setFullScreen(false)
                    .setStyle(R.style.dialog_style_without_background)
                    .setCanBackClose(canBackClose)
                    .setCanceledOnTouchOutside(canCanceledOnTouchOutside)
                    .setOutSideClickListener(outSideClickListener)
                    .setCancelListener(cancelListener)
                    .show();

        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setCancelStr(CharSequence cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        public Builder setSureStr(CharSequence sureStr) {
            this.sureStr = sureStr;
            return this;
        }

        public Builder setCallback(DoubleButtonDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCanBackClose(boolean canBackClose) {
            this.canBackClose = canBackClose;
            return this;
        }

        public Builder setCanCanceledOnTouchOutside(boolean canCanceledOnTouchOutside) {
            this.canCanceledOnTouchOutside = canCanceledOnTouchOutside;
            return this;
        }

        public Builder setOutSideClickListener(OutSideClickListener outSideClickListener) {
            this.outSideClickListener = outSideClickListener;
            return this;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

    }

    /**
     * Same as calling the Builder constructor directly.
     */
    public static Builder newBuilder(Context context) {
        return new DoubleButtonDialog.Builder(context);
    }
}
