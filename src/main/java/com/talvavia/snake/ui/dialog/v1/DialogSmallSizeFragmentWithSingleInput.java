/*
 * Shows a small dialog with a title, one text field, a tips line and a confirm button. The
 * constructor stores the given values, and initView fills the views, caps the input by UTF-8 byte
 * length through a TextWatcher, and wires the confirm button. On confirm, the trimmed text goes to
 * OnClickCallback; the dialog does not close itself. The Builder collects values with a default
 * limit of 20 bytes; create builds the fragment and show passes it to FragmentUtil.
 */
package com.talvavia.snake.ui.dialog.v1;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.io.UnsupportedEncodingException;

public class DialogSmallSizeFragmentWithSingleInput extends DialogSmallSizeFragment {


    private String title;
    private String defaultText;
    private String defaultHintText;
    private String defaultTips;
    /**
     * A limit in UTF-8 bytes, not characters: 20 allows 20 ASCII letters or 6 Chinese characters.
     */
    private int defaultTextMaxLength;
    private TextView tipsTv;

    private TextView sureTv;
    private OnClickCallback clickCallback;
    private EditText inputEt;

    /**
     * Uses empty strings, a 20-byte limit and no callback, so confirm taps do nothing until a
     * callback exists.
     */
    public DialogSmallSizeFragmentWithSingleInput(@NonNull Context context) {
        this(context, "", "", "", "", 20, null);
    }

    public EditText getInputEt() {
        return inputEt;
    }

    public DialogSmallSizeFragmentWithSingleInput(@NonNull Context context, String title, String defaultText, String defaultHintText,
                                                  String defaultTips,
                                                  int defaultTextMaxLength,
                                                  OnClickCallback callback) {
        super(context);
        this.title = title;
        this.defaultText = defaultText;
        this.defaultHintText = defaultHintText;
        this.defaultTips = defaultTips;
        this.defaultTextMaxLength = defaultTextMaxLength;
        this.clickCallback = callback;

        initView();
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_base_singleinput;
    }

    private void initView() {

        getTitle().setText(title);
        inputEt = findViewById(R.id.dialog_input_et);
        inputEt.setHint(defaultHintText);
        // The default text is set before the watcher is added, so a default longer than the limit
        // stays untrimmed until the next edit.
        inputEt.setText(defaultText);
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is measured in UTF-8 bytes, and the cut keeps whole code points while
                // they fit. With limit 20, 10 Chinese chars (30 bytes) are cut to 6, and 25
                // letters (25 bytes) are cut to 20. The setText re-enters this watcher, which
                // stops because the new byte length is within the limit.
                String inputStr = inputEt.getText().toString();
                // The whole string is measured first; the per-character walk runs only when the
                // string is over the limit.
                int byteLen = getStringByteLen(inputStr);
                if (byteLen > defaultTextMaxLength) {
                    int end = 0;
                    int total = 0;
                    while (end < inputStr.length()) {
                        // Steps by code point, so a surrogate pair such as a 4-byte emoji is
                        // either kept or dropped whole.
                        int next = inputStr.offsetByCodePoints(end, 1);
                        int cpLen = getStringByteLen(inputStr.substring(end, next));
                        if (total + cpLen > defaultTextMaxLength) {
                            break;
                        }
                        total += cpLen;
                        end = next;
                    }
                    if (end < inputStr.length()) {
                        // 超出文本长度，进行截取
                        inputEt.setText(inputStr.substring(0, end));
                        // setText moves the cursor to the start, so it is put back at the end of
                        // the trimmed text.
                        inputEt.setSelection(inputEt.getText().length());
                    }
                }
            }
        });

        tipsTv = findViewById(R.id.dialog_tips_tv);
        tipsTv.setText(defaultTips);

        // 确定按钮
        sureTv = findViewById(R.id.dialog_confirm_btn);
        sureTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Trims before the callback, so "  abc " arrives as "abc". The byte limit applies
                // to the untrimmed text.
                String inputStr = inputEt.getText().toString().trim();
                if (clickCallback != null) {
                    clickCallback.onConfirm(DialogSmallSizeFragmentWithSingleInput.this, inputStr);
                }
            }
        });
    }

    /**
     * Returns whatever FragmentUtil.show returns for this fragment.
     */
    public DialogSmallSizeFragmentWithSingleInput show() {
        return FragmentUtil.show(getContext(), this);
    }

    /**
     * 获取输入字节长度 数字和字母算一个字节 中文算3个字节
     *
     * @param str 输入文本
     * @return 字节长度
     */
    private int getStringByteLen(String str) {
        // Counts UTF-8 bytes: 1 per ASCII character and 3 per common Chinese character. On an
        // encoding exception it falls back to the platform default charset.
        try {
            return str.getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str.getBytes().length;
    }

    public static class Builder {

        private String title;
        private String defaultText;
        private String defaultHintText;
        private String defaultTips;
        private int defaultTextMaxLength = 20;
        private OnClickCallback clickCallback;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder setText(String content) {
            this.defaultText = content;
            return this;
        }

        public final Builder setClickCallback(OnClickCallback callback) {
            this.clickCallback = callback;
            return this;
        }

        public final Builder setTips(String content) {
            this.defaultTips = content;
            return this;
        }

        public final Builder setHintText(String content) {
            this.defaultHintText = content;
            return this;
        }

        public final Builder setTextMaxLength(int length) {
            this.defaultTextMaxLength = length;
            return this;
        }

        /**
         * Each call creates and shows a new fragment from the current builder values.
         */
        public final DialogSmallSizeFragmentWithSingleInput show() {
            DialogSmallSizeFragmentWithSingleInput dialog = create();
            dialog.show();
            return dialog;
        }

        public final DialogSmallSizeFragmentWithSingleInput create() {
            return new DialogSmallSizeFragmentWithSingleInput(context, title, defaultText, defaultHintText, defaultTips, defaultTextMaxLength, clickCallback);
        }
    }

    public interface OnClickCallback {
        /**
         * nickName receives the trimmed input text.
         */
        void onConfirm(DialogFragmentBase dialog, String nickName);
    }
}
