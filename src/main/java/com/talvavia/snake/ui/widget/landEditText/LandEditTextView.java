/*
 * Read-only text view that opens LandEditTextActivity on tap and receives its results back. A tap
 * first asks the IInputInterrupt, then calls the caller's click listener, then launches the screen
 * with this view's hint, text and options. The view is itself the edit-complete and status
 * listener, and it forwards both to any listeners set by the caller. When needSync is true, the
 * text is copied back live through the watcher and once more on finish.
 */
package com.talvavia.snake.ui.widget.landEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvavia.snake.ui.widget.landEditText.LandEditTextActivity.EditCompleteListener;
import com.talvavia.snake.ui.widget.landEditText.LandEditTextActivity.IActivityStatusListener;

import org.greenrobot.eventbus.EventBus;

public class LandEditTextView extends AppCompatTextView
        implements View.OnClickListener, EditCompleteListener, IActivityStatusListener {

    /**
     * Options handed to the input screen: button label, IME action, maximum length (0 or less
     * means no cap) and the width-limit sample text.
     */
    public String button;
    public int ime;
    public int length;
    public String limitPaintContent;

    /**
     * 是否把输入内容同步回本控件，默认同步
     */
    public boolean needSync = true;

    private IInputInterrupt inputInterrupt;
    private OnClickListener onClickListener;
    private EditCompleteListener editCompleteListener;
    private IActivityStatusListener activityStatusListener;
    private TextWatcher txWatcher;
    /**
     * When set, used as the initial input instead of the view's current text.
     */
    public String content;

    public LandEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the superclass directly because setOnClickListener is overridden to store the
        // caller's listener rather than replace this one.
        super.setOnClickListener(this);
    }

    /**
     * Created once and reused across launches; it mirrors every edit into this view only while
     * needSync is true.
     */
    private TextWatcher getTxWatcher() {
        if (txWatcher == null) {
            txWatcher = new SimpleTextWatcher() {
                @Override public void afterTextChanged(Editable editable) {
                    if (needSync) {
                        setText(editable);
                    }
                }
            };
        }
        return txWatcher;
    }

    private void startToInputActivity() {
        Context context = getContext();
        CharSequence hint = getHint();
        CharSequence content = this.content == null ? getText() : this.content;

        LandEditTextActivity.startLandInputActivity(context, hint, content, button, ime, length, getInputType(),
                limitPaintContent, getTxWatcher(), this, this);
    }

    @Override public void onClick(View v) {
        // A true result from the interrupt stops both the caller's click listener and the launch.
        if (inputInterrupt != null && inputInterrupt.onInputClick()) {
            //intercept
            return;
        }
        if (onClickListener != null) {
            onClickListener.onClick(this);
        }
        startToInputActivity();
    }

    /**
     * Forwards to the caller's listener and always returns false, ignoring the listener's result.
     */
    @Override public boolean onEditComplete(Editable editable) {
        if (editCompleteListener != null) {
            editCompleteListener.onEditComplete(editable);
        }
        return false;
    }

    /**
     * Copies the final text into this view before telling the caller's status listener.
     */
    @Override public void onFinish(Editable editable) {
        if (needSync) {
            setText(editable);
        }
        if (activityStatusListener != null) {
            activityStatusListener.onFinish(editable);
        }
    }

    /**
     * Closes an open input screen that is between onStart and onStop.
     */
    public static void cancelInput() {
        EventBus.getDefault().post(new LandEditTextCancelEvent());
    }

    public void setActivityStatusListener(IActivityStatusListener activityStatusListener) {
        this.activityStatusListener = activityStatusListener;
    }

    public void setEditCompleteListener(EditCompleteListener editCompleteListener) {
        this.editCompleteListener = editCompleteListener;
    }

    /**
     * The listener is only stored, and onClick calls it just before the input screen opens.
     */
    @Override public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    public void setInputInterrupt(IInputInterrupt inputInterrupt) {
        this.inputInterrupt = inputInterrupt;
    }
}
