/*
 * Holds at most one ProgressDialog and shows or hides it on request. showLoading creates the
 * dialog lazily from the given context and does nothing while it is showing, so the message and
 * cancelable flag apply only when it is not already visible. hideLoading cancels the dialog and
 * drops the reference, so the next showLoading builds a new one, possibly with a different
 * context.
 */
package com.talvavia.snake.ui.widget.progressdialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class ProgressDialogUtil {
    private ProgressDialog mProgressDialog;

    /**
     * 隐藏加载对话框
     */
    public void hideLoading() {
        try {
            // A dialog that exists but is not showing is kept and reused. cancel goes through
            // ProgressDialog.dismiss, so its minimum display time still applies.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示加载对话框
     *
     * @param context          上下文
     * @param msg              对话框消息
     * @param isCancelOutSide  对话框是否可取消
     */
    public void showLoading(Context context, String msg, boolean isCancelOutSide) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
            }
            if (mProgressDialog.isShowing()) {
                return;
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(isCancelOutSide);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading(@NonNull Context context, @StringRes int msg, boolean isCancelOutSide) {
        showLoading(context, context.getString(msg), isCancelOutSide);
    }

    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }
}
