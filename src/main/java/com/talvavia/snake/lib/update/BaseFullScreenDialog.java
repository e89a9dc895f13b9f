/*
 * A Dialog that hides the navigation bar and opens non-focusable, clears that flag on dismiss, and
 * refuses to show when its Activity is finishing. initFullscreen stretches the window to match its
 * parent and applies ScreenExtension's cutout setting.
 */
package com.talvavia.snake.lib.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class BaseFullScreenDialog extends Dialog {

    private Context mContext;

    public BaseFullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        ScreenUtil.hideBottomUIMenu(this);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        ScreenUtil.autoHideBottomUIMenu(this);
    }

    @Override
    public void dismiss() {
        try {
            // If the window or flag call fails, the exception is ignored so dismissal still
            // proceeds.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception ignored) {
        }
        super.dismiss();
    }

    public void initFullscreen() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Both dimensions are set to MATCH_PARENT before the attributes are reapplied, so the
        // dialog fills the window.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        ScreenExtension.adjustWindow4DisplayCutout(getWindow(), false);
    }

    @Override
    public void show() {
        try {
            // The context must be an Activity: a ClassCastException is caught and the dialog is
            // not shown, just as on a finishing Activity.
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        super.show();
    }
}
