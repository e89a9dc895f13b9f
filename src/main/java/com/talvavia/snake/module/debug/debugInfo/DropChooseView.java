/*
 * A labelled row whose button opens a full-screen pick list. init inflates the layout and keeps
 * the description and button text views; setDescTx and setSelectionTx only change their text. A
 * tap on the button does nothing until setSpinner is called. setSpinner captures the items and
 * callback in a click listener, and each tap then builds a new dialog through
 * showItemSelectDialog, which asks addItem for one row per item.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.ui.dialog.InnerDialogUtil;
import com.talvavia.snake.ui.dialog.base.BaseFullScreenDialog;

public class DropChooseView extends LinearLayout {

    /**
     * Context from the constructor, used both to inflate the layout and to build the dialog's
     * views.
     */
    private Context mContext;
    private TextView descTx;
    private TextView chooseBt;

    public DropChooseView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DropChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.debug_drop_choose_view, this);
        descTx = (TextView) findViewById(R.id.debug_drop_desc_tx);
        chooseBt = (TextView) findViewById(R.id.debug_drop_choose_bt);
    }

    public void setDescTx(String txt) {
        descTx.setText(txt);
    }

    public void setSelectionTx(String txt) {
        chooseBt.setText(txt);
    }

    /**
     * Calling this again replaces the earlier listener, so only the latest items and callback are
     * used. The callback receives the index into items, not the item's text.
     */
    public void setSpinner(final String[] items, final InnerDialogUtil.DialogItemCallback itemCallback) {
        chooseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemSelectDialog(items, itemCallback);
            }
        });
    }

    /**
     * 显示菜单选项
     */
    private void showItemSelectDialog(String[] items, final InnerDialogUtil.DialogItemCallback itemCallback) {
        // Vertical container holding one row per item with dividers between them; it is rebuilt on
        // every tap.
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);

        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(mContext, R.style.dialog_style);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.init();

        // An empty array leaves root without rows, so the dialog shows only the empty container,
        // and a tap on it closes the dialog.
        int len = items.length;
        for (int i = 0; i < len; i++) {
            // The last row gets no divider: for three items root ends up with 3 rows and 2 lines,
            // 5 children in all.
            boolean isLast = i == len - 1;

            TextView btn = addItem(mContext, root, isLast);

            btn.setText(items[i]);

            // Copied to a final local so each listener reports its own index instead of the loop
            // variable.
            final int pos = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the callback runs, so it is gone even if the
                    // callback throws.
                    dialog.dismiss();
                    itemCallback.onItemSelect(pos);
                }
            });

        }

        // Rows take their own taps, so this fires only for taps on root outside them. It closes
        // the dialog without calling the callback.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 添加菜单item
     */
    private TextView addItem(Context context, LinearLayout view, boolean isEnd) {
        // add button
        TextView btn = new TextView(context);
        // Each row is full width and 40dp high, with 15dp of left padding and text centred
        // vertically at the left.
        btn.setTextColor(Color.rgb(51, 51, 51));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        btn.setPadding(ScreenUtil.dip2px(15), 0, 0, 0);
        btn.setBackgroundResource(R.drawable.sel_f0f0f0);
        view.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(40)));

        // Returns before adding a divider for the last row, so dividers sit only between rows.
        if (isEnd) {
            return btn;
        }

        // add line
        ImageView grayLine = new ImageView(context);
        grayLine.setBackgroundColor(Color.rgb(221, 220, 224));
        // A 0.5dp divider. The caller still sets the returned row's text and listener.
        view.addView(grayLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(0.5f)));
        return btn;
    }
}
