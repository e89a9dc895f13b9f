/*
 * Popup window that closes on outside touch without taking focus, and hides the bottom system UI
 * menu for its content view through ScreenUtil.
 */
package com.talvavia.snake.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.DrawableRes;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class BasePopupWindow extends PopupWindow {
    public BasePopupWindow(Context context) {
        super(context);
        setBackgroundDrawable(new ColorDrawable());
        init();
    }

    private void init() {
        setOutsideTouchable(true);
        setFocusable(false);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        ScreenUtil.hideBottomUIMenu(contentView);
        // init runs again after every content change, so outside-touchable and non-focusable stay
        // set whichever constructor or setter ran last.
        init();
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setBackgroundDrawable(new ColorDrawable());
        ScreenUtil.hideBottomUIMenu(contentView);

        init();
    }

    public void setBackgroundResource(@DrawableRes int resId) {
        // Reads the drawable through the content view's resources, so a content view must already
        // be set before this is called.
        setBackgroundDrawable(getContentView().getResources().getDrawable(resId));
    }
}
