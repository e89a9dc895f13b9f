/*
 * Translucent confirmation overlay with a tips text, a cancel button that finishes the fragment
 * and a submit button that hands the fragment to an OnConfirmListener. The static factories build
 * the view, store the countdown length and listener, and then show it through FragmentUtil. When
 * the countdown is positive, onShowed runs a CountdownTask that keeps submit disabled and labelled
 * with the seconds left until it expires. onRemoved destroys that task.
 */
package com.talvavia.snake.ui.dialog.tips;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.biz.timer.countdown.CountdownTask;
import com.talvavia.snake.biz.timer.countdown.OnTimeChangeListener;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.Locale;

public class DoubleConfirmDialogFragment extends DialogFragmentBase {

    private final TextView tipsTv;
    private final TextView cancelBtn;
    private final TextView submitBtn;
    /**
     * May stay null, in which case clicking submit does nothing.
     */
    private OnConfirmListener confirmListener;
    /**
     * Created on the first show that has a countdown and reused on later shows.
     */
    private CountdownTask countdownTask;
    /**
     * Zero or less means no countdown, because onShowed starts a timer only when this is above
     * zero.
     */
    private long countdownSecond = 0;

    public interface OnConfirmListener {
        void onConfirm(DoubleConfirmDialogFragment dialog);
    }

    public DoubleConfirmDialogFragment(@NonNull Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.color_transparent80));
        inflate(context, R.layout.dialog_fragment_double_confirm, this);
        tipsTv = findViewById(R.id.tips_tv);
        cancelBtn = findViewById(R.id.cancel_btn);
        submitBtn = findViewById(R.id.submit_btn);

        // One listener serves both buttons and tells them apart by view identity. Submit does not
        // close the dialog, so the confirm listener gets the fragment and must close it if that is
        // wanted.
        SingleClickListener singleClickListener = new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                if (view == cancelBtn) {
                    finish();
                } else if (view == submitBtn) {
                    if (confirmListener != null) {
                        confirmListener.onConfirm(DoubleConfirmDialogFragment.this);
                    }
                }
            }
        };
        cancelBtn.setOnClickListener(singleClickListener);
        submitBtn.setOnClickListener(singleClickListener);
    }

    public static DoubleConfirmDialogFragment show(@NonNull Context context, String tips, OnConfirmListener confirmListener) {
        // A zero countdown leaves submit enabled from the start.
        return showWithCountdown(context, tips, 0, confirmListener);
    }

    /**
     * 显示两次确认对话框
     */
    public static DoubleConfirmDialogFragment showWithCountdown(@NonNull Context context, String tips, long countdownSecond, OnConfirmListener confirmListener) {
        DoubleConfirmDialogFragment dialogFragment = new DoubleConfirmDialogFragment(context);
        // The countdown and listener are stored before FragmentUtil.show so they are in place when
        // onShowed runs. The result of that show call is returned as is.
        dialogFragment.countdownSecond = countdownSecond;
        dialogFragment.confirmListener = confirmListener;
        dialogFragment.setTips(tips);
        return FragmentUtil.show(context, dialogFragment);
    }

    @Override
    public void onRemoved(IFragmentLayoutManager layoutManager) {
        super.onRemoved(layoutManager);
        // The task exists only if a countdown was started, so a dialog with a zero countdown has
        // nothing to destroy.
        if (countdownTask != null) {
            countdownTask.destroy();
        }
    }

    @Override
    public void onShowed(IFragmentLayoutManager layoutManager) {
        super.onShowed(layoutManager);
        if (countdownSecond > 0) {
            // On a repeated show the task is reused, and its previous run is destroyed before the
            // new one starts.
            if (countdownTask == null) {
                countdownTask = new CountdownTask();
            } else {
                countdownTask.destroy();
            }
            countdownTask.startTimer(countdownSecond, new OnTimeChangeListener() {
                @Override
                public void onTimeChanged(long secondLeft) {
                    // Each tick disables submit again and shows the seconds left; for example, 5
                    // seconds left reads 5S.
                    submitBtn.setEnabled(false);
                    submitBtn.setText(String.format(Locale.getDefault(), "%dS", secondLeft));
                }

                @Override
                public void onTimeOver() {
                    // Only expiry re-enables submit and restores its label.
                    submitBtn.setEnabled(true);
                    submitBtn.setText("确定");
                }

                @Override
                public void onTimeStart() {
                    submitBtn.setEnabled(false);
                }
            });
        }
    }

    private void setTips(String tips) {
        tipsTv.setText(tips);
    }
}
