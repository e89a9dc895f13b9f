package com.talvavia.snake.ui.widget.recyclerview;

import android.view.View;

/**
 * Same default positional click as OnItemClickListenerDefaults, for the listeners that forward
 * here.
 */
public final class ItemClickHelper {
    private ItemClickHelper() {
    }

    public static void onItemClick(BaseViewHolder.OnItemClickListener listener, View view, Object data, int position) {
        OnItemClickListenerDefaults.onItemClick(listener, view, data, position);
    }
}
