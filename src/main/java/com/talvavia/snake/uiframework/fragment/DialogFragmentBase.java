/*
 * Base for dialog-style fragment layouts: it reports itself as transparent, so FragmentHelper's
 * top-down visibility check keeps looking beneath it, lets callers choose whether the back key
 * dismisses it, and notifies an OnFinishListener after the layout manager removes it. close is
 * finish, which in FragmentLayoutWrapper fires the finish-call listener first.
 */
package com.talvavia.snake.uiframework.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;

public abstract class DialogFragmentBase extends FragmentLayoutWrapper {

    private boolean backToDismiss = true; // back 键是否关闭dialog

    public interface OnFinishListener {
        void onFinish();
    }

    protected OnFinishListener onFinishListener;

    public DialogFragmentBase(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onRemoved(IFragmentLayoutManager layoutManager) {
        super.onRemoved(layoutManager);
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    public void close() {
        finish();
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public boolean onBackPress() {
        // Inverts the flag: with the default true it returns false, and after
        // setBackToDismiss(false) it returns true.
        return !backToDismiss;
    }

    public void setBackToDismiss(boolean backToDismiss) {
        this.backToDismiss = backToDismiss;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }
}
