/*
 * Builds an item-selection dialog by hand. A vertical LinearLayout is filled with one clickable
 * TextView row per menu entry, separated by thin lines, and placed in a BaseFullScreenDialog whose
 * width is set by init. Tapping a row dismisses the dialog and then reports that row's index to
 * the callback.
 */
package com.talvavia.snake.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.ui.dialog.base.BaseFullScreenDialog;

public class InnerDialogUtil {

    /**
     * Appends one row 60dp high and, unless it is the last row, a 0.5dp divider, so n items give
     * 2n−1 children. With showRadius set, only the last row gets the rounded-corner background.
     */
    private static TextView addItem(Context context, LinearLayout contentView, boolean isLastItem, boolean showRadius) {
        TextView item = new TextView(context);
        item.setTextColor(Color.rgb(51, 51, 51));
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        item.setPadding(ScreenUtil.dip2px(15), 0, 0, 0);
        if (showRadius) {
            item.setBackgroundResource(isLastItem ? R.drawable.sel_f0f0f0_corners4 : R.drawable.sel_f0f0f0);
        } else {
            item.setBackgroundResource(R.drawable.sel_f0f0f0);
        }
        contentView.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(60)));

        // 非最后一项下方加分割线
        if (!isLastItem) {
            ImageView line = new ImageView(context);
            line.setBackgroundColor(Color.rgb(221, 220, 224));
            contentView.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(0.5f)));
        }

        return item;
    }



    public static Dialog showItemSelectDialog(Context context, final String[] menus, boolean showRadius, String cancel, boolean cancelable, final DialogItemCallback callback) {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);

        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, R.style.dialog_style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(cancelable);
        // Sets the window width to half the screen width, for example 540px on a screen 1080px
        // wide.
        dialog.init();

        for (int i = 0, length = menus.length; i < length; i ++) {
            // The last index marks the final row; with 3 menus, only index 2 skips its divider. An
            // empty array adds no rows.
            TextView item = addItem(context, contentView, i == (length - 1), showRadius);
            item.setText(menus[i]);

            // Copied into a final local so that each listener keeps its own index.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // dismiss runs before the callback, so the dialog is already closing when the
                    // callback runs.
                    callback.onItemSelect(position);
                }
            });
        }

        if (cancelable) {
            // Taps that land on the layout outside any row, such as on a divider, close the
            // dialog, because the rows handle their own clicks.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
        return dialog;
    }



    public interface DialogCallback {
        void onClickSure();
        void onClickCancel();
    }


    public interface DialogItemCallback {
        void onItemSelect(int index);
    }



}
