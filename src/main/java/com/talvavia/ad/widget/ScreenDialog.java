/*
 * Shows a dialog with a transparent default theme whose window starts non-focusable, and calls
 * ScreenUtil's bottom UI helpers while it is built. show displays the dialog only when the context
 * is an Activity that is not finishing. A non-Activity context throws a ClassCastException that is
 * caught, and show returns without displaying.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.talvavia.ad.utils.ScreenUtil;
import com.talvavia.libbase.R;

public class ScreenDialog extends Dialog {
    private Context mContext;

    public ScreenDialog(@NonNull Context context) {
        this(context, R.style.Dialog_transparent);
    }

    public ScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        ScreenUtil.hideBottomUIMenu(this);
        if(getWindow() != null)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        ScreenUtil.autoHideBottomUIMenu(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        try {
            boolean finishing = ((Activity) mContext).isFinishing();
            if (finishing) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        super.show();
        // Posted so that it runs after the current work on this looper, making the window
        // focusable only once showing is done.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getWindow() != null)
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } catch (Exception e) {
                }

            }
        });

    }
}
