/*
 * Contract for one row type: its layout, which items it claims, and binding.
 */
package com.talvavia.snake.lib.widget.adapter.abslistview;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
