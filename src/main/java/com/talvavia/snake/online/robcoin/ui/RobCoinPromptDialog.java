/*
 * Shows a configurable prompt with a title, a message, an optional icon-and-subtext row and up to
 * four actions. The actions are a negative button, a positive button, a tappable positive
 * prefix/suffix row and a confirm button. Callers fill a Builder, whose create method makes the
 * dialog and applies every stored value through the package-private setters; show does the same
 * and then hands the dialog to DialogUtil. Each optional part is made visible and given a click
 * handler only when its text is non-empty. The confirm button, the positive button and the
 * positive row call close() before their listener, while the negative button calls its listener
 * without closing.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class RobCoinPromptDialog extends DialogContainerView {

    /**
     * 引导信息标题 控件
     */
    private TextView tvPromptTitle;

    /**
     * 主要提示信息 控件
     */
    private TextView tvPromptMessage;

    /**
     * 提示信息子文案提示 控件
     */
    private TextView tvSubText;

    /**
     * 提示信息子文案提示 icon
     */
    private ImageView ivPromptIcon;

    /**
     * 积极回复前缀 控件
     */
    private TextView tvPositivePrefix;

    /**
     * 积极回复后缀 控件
     */
    private TextView tvPositiveSuffix;


    /**
     * 消极回复提示 按钮
     */
    private Button btnNegative;

    /**
     * 积极确认提示 按钮
     */
    private Button btnPositive;


    /**
     * 确认 按钮
     */
    private Button btnConfirm;

    /**
     * 积极回复 布局
     */
    private LinearLayout linlayPositive;

    /**
     * 提示信息 布局
     */
    private LinearLayout linalySubContent;


    /**
     * Binds every child view once after inflation. The setters below dereference these fields, and
     * the constructor always runs this before any setter can be reached.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_prompt_dialog, this, true);

        tvPromptTitle = (TextView) findViewById(R.id.tv_prompt_title);
        tvPromptMessage = (TextView) findViewById(R.id.tv_prompt_message);
        tvSubText = (TextView) findViewById(R.id.tv_sub_text);
        tvPositivePrefix = (TextView) findViewById(R.id.tv_positive_prefix);
        tvPositiveSuffix = (TextView) findViewById(R.id.tv_positive_suffix);

        btnNegative = (Button) findViewById(R.id.btn_negative);
        btnPositive = (Button) findViewById(R.id.btn_positive);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        ivPromptIcon = (ImageView) findViewById(R.id.tv_prmpt_icon);
        linlayPositive = (LinearLayout) findViewById(R.id.linlay_positive);
        linalySubContent = (LinearLayout) findViewById(R.id.linlay_sub_content);

    }

    /**
     * 设置 确认 文案
     *
     * @param confirmStr
     */
    void setConfirmButton(String confirmStr, final RobCoinPromptDialog.OnRobCoinClickListener confirmListener) {

        // Null or empty text leaves the confirm button untouched and attaches no handler, so the
        // listener is dropped in that case.
        if (!TextUtils.isEmpty(confirmStr)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText(confirmStr);

            btnConfirm.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // close() runs first, so the listener is notified after the dialog has been
                    // closed and receives that closed instance.
                    close();
                    if (null != confirmListener) {
                        confirmListener.onClicked(RobCoinPromptDialog.this);
                    }
                }
            });
        }
    }

    /**
     * 设置 消极回复提示 文案
     *
     * @param negativeStr
     */
    void setNegativeButton(String negativeStr, final RobCoinPromptDialog.OnRobCoinClickListener negativeListener) {
        if (!TextUtils.isEmpty(negativeStr)) {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(negativeStr);

            btnNegative.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // Unlike the other actions, this one has no close() call: the dialog stays up
                    // unless the listener closes it. A null listener makes the button do nothing.
                    if (null != negativeListener) {
                        negativeListener.onClicked(RobCoinPromptDialog.this);
                    }
                }
            });
        }
    }

    /**
     * 设置 积极回复提示 文案
     *
     * @param positiveStr
     */
    void setPositiveButton(String positiveStr, final RobCoinPromptDialog.OnRobCoinClickListener positiveListener) {
        if (!TextUtils.isEmpty(positiveStr)) {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(positiveStr);

            btnPositive.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // Uses the same close-then-notify order as the confirm button.
                    close();
                    if (null != positiveListener) {
                        positiveListener.onClicked(RobCoinPromptDialog.this);
                    }
                }
            });
        }
    }

    /**
     * 设置 积极回复布局 文案
     *
     * @param positivePrefix
     * @param positiveSuffix
     */
    void setPositiveLayout(String positivePrefix, String positiveSuffix, final RobCoinPromptDialog.OnRobCoinClickListener positiveListener) {
        // The row is shown if either part has text. A part with no text keeps whatever the
        // inflated layout already holds; for prefix "Go" and a null suffix, only tvPositivePrefix
        // is changed.
        if (!TextUtils.isEmpty(positivePrefix) || !TextUtils.isEmpty(positiveSuffix)) {

            linlayPositive.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(positivePrefix)) {
                tvPositivePrefix.setText(positivePrefix);
            }

            if (!TextUtils.isEmpty(positiveSuffix)) {
                tvPositiveSuffix.setText(positiveSuffix);
            }

            // A tap anywhere on the row closes the dialog and then reports through the given
            // listener.
            linlayPositive.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    close();
                    if (null != positiveListener) {
                        positiveListener.onClicked(RobCoinPromptDialog.this);
                    }
                }
            });
        }
    }

    /**
     * 设置 提示信息子文案 相关信息
     *
     * @param iconRes
     * @param subText
     */
    void setPromptSubContent(int iconRes, String subText) {

        // Both a non-zero icon resource and non-empty text are required. The Builder's default
        // icon of 0 (when setSubIcon is never called), or missing text, leaves the row as
        // inflated.
        if (iconRes != 0 && !TextUtils.isEmpty(subText)) {
            linalySubContent.setVisibility(VISIBLE);
            ivPromptIcon.setImageResource(iconRes);
            tvSubText.setText(subText);
        }
    }


    /**
     * 显示 主要提示信息
     *
     * @param message
     */
    void setMessage(String message) {

        // The message is applied without an empty check, so a null from the Builder reaches
        // setText, which TextView shows as empty text.
        tvPromptMessage.setText(message);
    }

    /**
     * 显示 引导信息 标题文案
     *
     * @param title
     */
    void setTitle(String title) {

        // Like setMessage, the title is applied unconditionally, null included.
        tvPromptTitle.setText(title);
    }

    /**
     * 初始化自定义 Dialog
     *
     * @param context
     */
    private RobCoinPromptDialog(Context context) {
        super(context);
        init();
    }


    /**
     * Returns a dialog with only its layout inflated and no text or handlers set. Code in this
     * package must call the setters itself; the Builder instead applies all of them in create.
     */
    public static RobCoinPromptDialog newInstance(Context context) {
        return new RobCoinPromptDialog(context);
    }

    /**
     * The Builder only stores values and touches no views until create. The order of Builder calls
     * therefore matters only where two setters write the same field.
     */
    public static class Builder {

        private Context context;

        /**
         * 引导信息标题
         */
        private String title;

        /**
         * 主要提示信息
         */
        private String message;

        /**
         * 提示信息子文案提示 icon
         */
        private int icon;

        /**
         * 提示信息子文案提示
         */
        private String subText;

        /**
         * 积极回复前缀
         */
        private String positivePrefix;

        /**
         * 积极回复后缀
         */
        private String positiveSuffix;

        /**
         * 消极回复提示
         */
        private String negativeStr;

        /**
         * 积极回复提示
         */
        private String positiveStr;

        /**
         * 积极确认提示
         */
        private String confirmStr;


        private RobCoinPromptDialog.OnRobCoinClickListener negativeListener;
        /**
         * setPositiveButton and setPositiveLayout both write this field. Whichever is called last
         * supplies the listener for both the positive button and the positive row.
         */
        private RobCoinPromptDialog.OnRobCoinClickListener positiveListener;
        private RobCoinPromptDialog.OnRobCoinClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }


        public RobCoinPromptDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public RobCoinPromptDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The field defaults to 0 when this is never called, and setPromptSubContent then skips
         * the sub content row.
         */
        public RobCoinPromptDialog.Builder setSubIcon(int icon) {
            this.icon = icon;
            return this;
        }


        public RobCoinPromptDialog.Builder setSubText(String subText) {
            this.subText = subText;
            return this;
        }


        /**
         * 设置 确认 文案
         *
         * @param confirmStr
         */
        public RobCoinPromptDialog.Builder setConfirmButton(String confirmStr, RobCoinPromptDialog.OnRobCoinClickListener confirmListener) {
            this.confirmStr = confirmStr;
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * 设置 消极回复提示 文案
         */
        public RobCoinPromptDialog.Builder setNegativeButton(String negativeStr, RobCoinPromptDialog.OnRobCoinClickListener negativeListener) {
            this.negativeStr = negativeStr;
            this.negativeListener = negativeListener;
            return this;
        }


        /**
         * 设置 积极回复提示 文案
         *
         * @param positiveStr
         * @param positiveListener
         */
        public RobCoinPromptDialog.Builder setPositiveButton(String positiveStr, RobCoinPromptDialog.OnRobCoinClickListener positiveListener) {
            this.positiveStr = positiveStr;
            this.positiveListener = positiveListener;
            return this;
        }


        /**
         * 设置 积极布局 文案
         *
         * @param positivePrefix
         * @param positiveSuffix
         * @param positiveListener
         */
        public RobCoinPromptDialog.Builder setPositiveLayout(String positivePrefix, String positiveSuffix, RobCoinPromptDialog.OnRobCoinClickListener positiveListener) {
            this.positivePrefix = positivePrefix;
            this.positiveSuffix = positiveSuffix;
            this.positiveListener = positiveListener;
            return this;
        }


        /**
         * Each call builds a new dialog from the stored values, so calling create or show twice
         * yields two separate dialogs with separate handlers.
         */
        public RobCoinPromptDialog create() {
            RobCoinPromptDialog dialog = new RobCoinPromptDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setPromptSubContent(icon, subText);
            dialog.setNegativeButton(negativeStr, negativeListener);
            dialog.setPositiveButton(positiveStr, positiveListener);
            // Receives the same positiveListener as the positive button on the line above.
            dialog.setPositiveLayout(positivePrefix, positiveSuffix, positiveListener);
            dialog.setConfirmButton(confirmStr, confirmListener);
            return dialog;
        }

        /**
         * Runs create and then hands the new dialog to DialogUtil. It returns that instance so the
         * caller keeps a reference to what was shown.
         */
        public RobCoinPromptDialog show() {
            RobCoinPromptDialog dialog = create();
            DialogUtil.showCommonView(context, dialog, 0);
            return dialog;
        }

    }

    /**
     * This interface is package-private, so only code in this package can implement it. Each
     * callback receives the dialog whose control fired it.
     */
    interface OnRobCoinClickListener {
        void onClicked(RobCoinPromptDialog dialog);
    }

    public interface onPositiveListener {
        public void onSucess();

        public void onFailure(String ErrMsg);

    }
}
