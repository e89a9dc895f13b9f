package com.talvavia.snake.ui.widget.recyclerview;

import android.view.View;

/**
 * Default body of BaseViewHolder.OnItemClickListener's positional callback, for listener classes
 * that forward to it. The holder already delivers the click through onItemClick(view, data), so
 * the positional form does nothing by default.
 */
public final class OnItemClickListenerDefaults {
    private OnItemClickListenerDefaults() {
    }

    public static void onItemClick(BaseViewHolder.OnItemClickListener listener, View view, Object data, int position) {
    }
}
