/*
 * Declares a static dispatchClick method whose parameters are an item-click listener, the clicked
 * view, the item data and its position.
 */
package com.talvavia.snake.ui.widget.recyclerview;

import android.view.View;

public final class ClickHelper<Data> {
    public static void dispatchClick(BaseViewHolder.OnItemClickListener onItemClickListener,
                                     View view,
                                     Object data,
                                     int position) {
    }
}
