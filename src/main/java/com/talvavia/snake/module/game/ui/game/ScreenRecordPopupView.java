/*
 * Drop-down popup that offers two screen recording modes and passes the choice to an action as 1
 * for manual or 2 for automatic. The static show method works as a toggle: calling it while a
 * popup is open closes that popup and returns null. One static field holds the open window and is
 * cleared on every kind of dismissal.
 */
package com.talvavia.snake.module.game.ui.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.BasePopupWindow;
import com.talvavia.snake.utils.ViewUtils;

/**
 *
 * 录屏方式弹框
 *
 */
public class ScreenRecordPopupView extends LinearLayout {

    private Action<Integer> mSelectAction;

    public ScreenRecordPopupView(@NonNull Context context) {
        super(context);

        setBackgroundResource(R.drawable.shape_73000000_corners4);
        setOrientation(VERTICAL);

        inflate(context, R.layout.layout_select_screen_record, this);

        // Each option first reports its code, then closes the popup through the static dismiss.
        ViewUtils.click(findViewById(R.id.tv_manual_record), (v) -> {
            if (mSelectAction != null) {
                mSelectAction.onAction(1);
            }
            dismiss();
        });

        ViewUtils.click(findViewById(R.id.tv_auto_record), (v) -> {
            if (mSelectAction != null) {
                mSelectAction.onAction(2);
            }
            dismiss();
        });
    }

    public void setSelectAction(Action<Integer> action) {
        mSelectAction = action;
    }

    /**
     * The open popup, or null; its dismiss listener clears it, so closing by an outside touch also
     * lets the next show open a new popup.
     */
    private static BasePopupWindow keepOnlyOneInstance;

    public static void dismiss() {
        if (keepOnlyOneInstance != null) {
            keepOnlyOneInstance.dismiss();
            keepOnlyOneInstance = null;
        }
    }

    public static BasePopupWindow show(View anchor, Action<Integer> action) {
        // A second call closes the open popup instead of opening a new one, so callers must handle
        // a null result.
        if (keepOnlyOneInstance != null) {
            //如果已经存在了，就消失
            dismiss();
            return null;
        }

        // The popup and its content take the anchor's width and open qb_px_2 below the anchor.
        int width = anchor.getWidth();
        BasePopupWindow builder = new BasePopupWindow(anchor.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        ScreenRecordPopupView line = new ScreenRecordPopupView(anchor.getContext());
        line.setSelectAction(action);
        line.setLayoutParams(params);
        builder.setContentView(line);
        builder.setWidth(width);

        int dOffset = ResHelper.getDimensionPixelSize(R.dimen.qb_px_2);

        builder.showAsDropDown(anchor, 0, dOffset);

        builder.setOnDismissListener(() -> keepOnlyOneInstance = null);

        keepOnlyOneInstance = builder;

        return builder;
    }
}
