/*
 * Shows centered toasts with a custom layout from any thread and keeps at most one on screen.
 * Every public show method ends in showShort or showLong, which ignore empty text and post to a
 * main-looper Handler. On the main thread, create inflates the layout, cancels the previous toast
 * still held in mLastToast and stores the new one. The reference is weak so a finished toast can
 * be collected; the toast's hide callback and clear() drop it.
 */
package com.talvavia.snake.lib.util.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.talvavia.snake.lib.util.R;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.widget.toast.ToastCompat;

import java.lang.ref.WeakReference;

public class ToastUtil {
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private static WeakReference<Toast> mLastToast;

    private static Toast create(@NonNull Context cxt, @NonNull CharSequence text, int duration) {
        // The text starts empty because the inflated view, which carries the message, replaces the
        // default view.
        ToastCompat toast = ToastCompat.makeText(cxt, "", duration);
        View toast_view = ((LayoutInflater) cxt.getSystemService("layout_inflater")).inflate(R.layout.toast_layout, null);
        ((TextView) toast_view.findViewById(R.id.toast_tv)).setText(text);
        // 17 is Gravity.CENTER, with zero offsets.
        toast.setGravity(17, 0, 0);
        toast.setView(toast_view);
        toast.setToastListener(new ToastCompat.OnToastListener() {
            @Override
            public void onHide() {
                ToastUtil.mLastToast = null;
            }
        });
        // Cancelling the previous toast before storing the new one makes a new message replace an
        // old one instead of waiting behind it.
        if (!(mLastToast == null || mLastToast.get() == null)) {
            mLastToast.get().cancel();
        }
        mLastToast = new WeakReference(toast);
        return toast;
    }

    public static void show(@StringRes int resId) {
        show(UtilConfig.getApplication().getString(resId));
    }

    public static void showShort(final String message) {
        if (!TextUtils.isEmpty(message)) {
            // Posting keeps toast creation and showing on the main thread, so callers may be on
            // any thread; 0 is Toast.LENGTH_SHORT.
            mMainHandler.post(new Runnable() {
                public void run() {
                    ToastUtil.create(UtilConfig.getApplication(), message, 0).show();
                }
            });
        }
    }

    /**
     * Formats the string resource with args before showing it.
     */
    public static void show(@StringRes int resId, Object... args) {
        show(UtilConfig.getApplication().getString(resId, args));
    }

    public static void show(String message) {
        showShort(message);
    }

    private ToastUtil() {
    }

    public static void showLong(final String message) {
        if (!TextUtils.isEmpty(message)) {
            mMainHandler.post(new Runnable() {
                public void run() {
                    // 1 is Toast.LENGTH_LONG.
                    ToastUtil.create(UtilConfig.getApplication(), message, 1).show();
                }
            });
        }
    }

    /**
     * Drops the reference without cancelling, so a toast already showing runs its full time and
     * the next toast will not cancel it.
     */
    public static void clear() {
        mLastToast = null;
    }
}
