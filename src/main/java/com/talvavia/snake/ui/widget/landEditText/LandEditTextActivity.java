/*
 * Full-screen text input screen that other views open in place of editing in-line.
 * startLandInputActivity stores the caller's listeners in static soft references and passes the
 * options through the Intent. While open, each text change goes to the registered TextWatcher.
 * Send, or the configured IME action, hands the text to the EditCompleteListener and then
 * finishes. finish hides the keyboard, drops the listeners and reports the final text to the
 * IActivityStatusListener. The screen also closes on an outside tap or on a
 * LandEditTextCancelEvent received between onStart and onStop.
 */
package com.talvavia.snake.ui.widget.landEditText;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.ui.activity.FixOrientationCompatActivity;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LandEditTextActivity extends FixOrientationCompatActivity implements TextWatcher {

    private View layoutOutside;
    private Button btnSend;

    private EditText txtInput;

    /**
     * IME action read from the Intent, IME_ACTION_SEND by default; an editor action with this id
     * acts as a tap on the send button.
     */
    int imeOption;
    /**
     * Sample text whose measured pixel width is the widest the input may become; null or empty
     * means no width limit.
     */
    String limitPaintContent;

    private static final String EXTRA_BUTTON = "button";
    private static final String EXTRA_HINT = "hint";
    private static final String EXTRA_CONTENT = "content";
    private static final String EXTRA_IME_OPTION = "ime_option";
    private static final String EXTRA_LENGTH = "length";
    private static final String EXTRA_INPUT_TYPE = "input_type";
    private static final String EXTRA_PAINT_CONTENT = "paint_content";

    /**
     * The Intent carries only plain options, so listeners reach the activity through these
     * statics. Each launch replaces the previous set, and soft references let a listener be
     * collected.
     */
    private static SoftReference<EditCompleteListener> mEditCompleteListener;
    private static SoftReference<TextWatcher> mTextWatcher;
    private static SoftReference<IActivityStatusListener> mActivityListener;

    /**
     * A null context returns before any listener is registered. maxLength of 0 or less adds no
     * length cap. An empty button text or paintContent leaves the layout's label or no width
     * limit. The scale animation applies only when context is an Activity.
     */
    public static void startLandInputActivity(Context context, CharSequence hint, CharSequence content, String button,
            int imeOption, int maxLength,
            int inputType, String paintContent, TextWatcher textWatcher, EditCompleteListener l,
            IActivityStatusListener activityStatusListener) {
        if (context == null) {
            return;
        }
        registerTextWatcher(textWatcher);
        registerEditCompleteListener(l);
        registerActivityFinishListener(activityStatusListener);

        Intent intent = new Intent(context, LandEditTextActivity.class);
        intent.putExtra(EXTRA_HINT, hint);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_INPUT_TYPE, inputType);
        if (maxLength > 0) {
            intent.putExtra(EXTRA_LENGTH, maxLength);
        }
        if (!TextUtils.isEmpty(button)) {
            intent.putExtra(EXTRA_BUTTON, button);
        }
        if (!TextUtils.isEmpty(paintContent)) {
            intent.putExtra(EXTRA_PAINT_CONTENT, paintContent);
        }
        intent.putExtra(EXTRA_IME_OPTION, imeOption);

        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.dialog_activity_scale_in,
                    R.anim.dialog_activity_scale_out);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_input);
        layoutOutside = findViewById(R.id.layout_outside);
        btnSend = (Button) findViewById(R.id.btn_send);
        txtInput = (EditText) findViewById(R.id.txt_input);
        // The activity itself watches the text and forwards each callback to the registered
        // TextWatcher.
        txtInput.addTextChangedListener(this);

        // An outside tap closes without calling the edit-complete listener; finish still reports
        // the text to the status listener.
        layoutOutside.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                finish();
            }
        });

        btnSend.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Runs before finish because finish sets mEditCompleteListener to null.
                if (mEditCompleteListener != null) {
                    EditCompleteListener l = null;
                    l = mEditCompleteListener.get();
                    if (l != null) {
                        l.onEditComplete(txtInput.getText());
                    }
                }

                finish();
            }
        });

        limitPaintContent = this.getIntent().getStringExtra(EXTRA_PAINT_CONTENT);

        if (getIntent().hasExtra(EXTRA_BUTTON)) {
            btnSend.setText(getIntent().getStringExtra(EXTRA_BUTTON));
        }

        imeOption = getIntent().getIntExtra(EXTRA_IME_OPTION, EditorInfo.IME_ACTION_SEND);
        txtInput.setImeOptions(imeOption);
        int inputType = getIntent().getIntExtra(EXTRA_INPUT_TYPE, 0);
        // Zero, the default, keeps the input type set in the layout.
        if (inputType != 0) {
            txtInput.setInputType(inputType);
        }
        List<InputFilter> inputFilters = new ArrayList<>();
        // Removes newlines from typed or pasted text, so "a\nb" becomes "ab". Text without a
        // newline passes through unchanged.
        inputFilters.add(new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source == null || !source.toString().contains("\n")) {
                    return source;
                }
                // 过滤换行
                return source.toString().replaceAll("\n", "");
            }
        });
        if (getIntent().hasExtra(EXTRA_LENGTH)) {
            inputFilters.add(new InputFilter.LengthFilter(getIntent().getIntExtra(EXTRA_LENGTH, 60)));
        }
        if (!TextUtils.isEmpty(limitPaintContent)) {
            // Measured once with the EditText's paint at creation, so later text size changes
            // don't move the limit.
            final float maxWidth = txtInput.getPaint().measureText(limitPaintContent);
            txtInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each setText below fires this watcher again, so the text loses one trailing
                    // character per pass until it fits. The cut is always at the end, and the
                    // cursor then moves there.
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    String content = txtInput.getText().toString();
                    float width = txtInput.getPaint().measureText(content);
                    if (width > maxWidth) {
                        txtInput.setText(content.substring(0, content.length() - 1));
                        txtInput.setSelection(txtInput.getText().length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // The filters and the width watcher are set before the initial content at 411. That
        // content therefore also loses newlines and is capped.
        InputFilter[] filters = new InputFilter[inputFilters.size()];
        txtInput.setFilters(inputFilters.toArray(filters));

        CharSequence hint = getIntent().getCharSequenceExtra(EXTRA_HINT);
        txtInput.setHint(hint);
        CharSequence content = getIntent().getCharSequenceExtra(EXTRA_CONTENT);
        txtInput.setText(content);

        // Places the cursor after any initial content.
        if (txtInput.getText().length() > 0) {
            txtInput.setSelection(txtInput.getText().length());
        }

        txtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the configured action counts as send; returning true consumes it, and other
                // actions fall through to default handling.
                if (actionId == imeOption) {
                    btnSend.performClick();
                    return true;
                }

                return false;
            }
        });
        // Focus and the forced keyboard wait 80 ms after creation, then open the keyboard on the
        // input.
        txtInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                txtInput.performClick();
                txtInput.requestFocus();
                InputMethodManager inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethod.showSoftInput(txtInput, InputMethodManager.SHOW_FORCED);
            }
        }, 80);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so cancel events close the screen only while
        // it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        TextWatcher l = null;
        if (mTextWatcher != null) {
            l = mTextWatcher.get();
            if (l != null) {
                l.beforeTextChanged(s, start, count, after);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TextWatcher l = null;
        if (mTextWatcher != null) {
            l = mTextWatcher.get();
            if (l != null) {
                l.onTextChanged(s, start, before, count);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextWatcher l = null;
        if (mTextWatcher != null) {
            l = mTextWatcher.get();
            if (l != null) {
                l.afterTextChanged(s);
            }
        }
    }

    /**
     * Despite the name, this only stores the status listener; onFinish is called from finish.
     */
    private static void registerActivityFinishListener(IActivityStatusListener listener) {
        mActivityListener = new SoftReference<>(listener);
    }

    private static void registerEditCompleteListener(EditCompleteListener listener) {
        mEditCompleteListener = new SoftReference<>(listener);
    }

    private static void registerTextWatcher(TextWatcher textWatcher) {
        mTextWatcher = new SoftReference<>(textWatcher);
    }

    /**
     * The keyboard is hidden first, while a focused view still exists. Spans are removed before
     * the status listener sees the text. finish can run several times (send, outside tap, cancel
     * event), but the listeners are nulled on the first run, so onFinish fires at most once per
     * launch.
     */
    @Override
    public void finish() {
        hideInputsoft();
        super.finish();
        releaseSpanRef();
        mTextWatcher = null;
        mEditCompleteListener = null;

        if (null != mActivityListener) {
            if (null != mActivityListener.get()) {
                mActivityListener.get().onFinish(txtInput.getText());
            }
            mActivityListener.clear();
            mActivityListener = null;
        }
        // The same animation pair used when the screen opened.
        overridePendingTransition(R.anim.dialog_activity_scale_in, R.anim.dialog_activity_scale_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any exception is swallowed, including the NullPointerException when no view has focus.
     */
    private void hideInputsoft() {
        // 隐藏软键盘
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        // Also hides the keyboard when the screen leaves the foreground without finishing.
        hideInputsoft();
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /*
        移除 TextView 与 Editor 挂在文本上的内部 span
     */
    private void releaseSpanRef() {
        // Runs before onFinish, so the Editable handed to the status listener no longer carries
        // these spans. Matching is by exact runtime class name; all other spans stay.
        if (null != txtInput && txtInput.getText() != null) {
            Editable editable = txtInput.getText();
            int len = editable.length();

            Object[] spans = editable.getSpans(0, len, Object.class);
            if (spans == null || spans.length == 0) {
                return;
            }

            List<String> spanClzNames = Arrays.asList("android.widget.TextView$ChangeWatcher",
                    "android.widget.Editor$SpanController");
            for (Object span : spans) {
                String clzName = span.getClass().getName();
                if (spanClzNames.contains(clzName)) {
                    editable.removeSpan(span);
                }
            }
        }
    }

    /**
     * Delivered on the main thread; any posted LandEditTextCancelEvent closes an instance that is
     * currently started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLandEditTextCancelEvent(LandEditTextCancelEvent event) {
        finish();
    }

    /**
     * The boolean result is not read by LandEditTextActivity.
     */
    public interface EditCompleteListener {
        /**
         * 编辑完成事件
         */
        boolean onEditComplete(Editable editable);
    }

    public interface IActivityStatusListener {
        /**
         * activity结束时回调
         */
        void onFinish(Editable editable);
    }

}
