/*
 * Dialog whose progress group stays invisible for the first 500 ms after show. Once the group
 * appears, the real dismissal is held back until it has been visible for at least 500 ms. show
 * posts showTask through mHandler, which records the time and reveals the group. dismiss either
 * drops that pending task and closes at once, or closes now or after the remaining time. The
 * window is created non-focusable, and show clears that flag in a later posted task.
 */
package com.talvavia.snake.ui.widget.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.utils.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * progress dialog
 */
public class ProgressDialog extends Dialog {
    private Handler mHandler;
    private ViewGroup gpProgress;
    private long mTimeStamp = 0;
    /**
     * True only after showTask has run; show resets it to false.
     */
    private AtomicBoolean isShown = new AtomicBoolean(false);
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            mTimeStamp = System.currentTimeMillis();
            gpProgress.setVisibility(View.VISIBLE);
            isShown.set(true);
            LogUtils.d("dialog", "show task");
        }
    };

    public ProgressDialog(Context context) {
        super(context, R.style.wp_dialog);
        ScreenUtil.hideBottomUIMenu(this);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        ScreenUtil.autoHideBottomUIMenu(this);
        setContentView(R.layout.myprogressdialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        this.setCancelable(true);
        mHandler = new Handler();
        gpProgress = (ViewGroup) ViewUtils.find(this, R.id.gp_progress);
    }

    private void realDismiss() {
        try {
            super.dismiss();
        } catch (Throwable throwable) {
            CrashLog.logException(throwable);
        }
    }

    @Override
    public void dismiss() {
        if (!isShown.get()) {
            // The indicator never appeared, so the pending reveal is removed and the dialog closes
            // immediately.
            mHandler.removeCallbacks(showTask);
            realDismiss();
            LogUtils.d("dialog", "not show dismiss");
            return;
        }
        long delay = System.currentTimeMillis() - mTimeStamp;
        // Example: dismissed 200 ms after the group appeared, the real dismissal is posted 300 ms
        // later.
        if (delay > 500) {
            realDismiss();
            LogUtils.d("dialog", "out time show dismiss");
        } else {
            mHandler.postDelayed(() -> realDismiss(), 500 - delay);
            LogUtils.d("dialog", "post time show dismiss time :" + (500 - delay));
        }
    }

    public ProgressDialog setMessage(String message) {
        TextView messageTxt = (TextView) findViewById(R.id.id_tv_loadingmsg);
        if (message != null) {
            messageTxt.setText(message);
            messageTxt.setVisibility(View.VISIBLE);
        } else {
            // Hidden until a non-null message is set again.
            messageTxt.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public void show() {
        try {
            gpProgress.setVisibility(View.INVISIBLE);
            isShown.set(false);
            super.show();
            mHandler.postDelayed(showTask, 500);
            LogUtils.d("dialog", "show");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted to this thread's looper, so the non-focusable flag from the constructor stays set
        // until after super.show has returned.
        new Handler().post(() -> clearFocus());
    }

    /**
     * Unlike the String overload, this leaves the visibility unchanged, so a view hidden by
     * setMessage(null) stays hidden.
     */
    public ProgressDialog setMessage(int messageResId) {
        TextView messageTxt = (TextView) findViewById(R.id.id_tv_loadingmsg);
        messageTxt.setText(messageResId);
        return this;
    }

    private void clearFocus() {
        try {
            if (getWindow() != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }
}
