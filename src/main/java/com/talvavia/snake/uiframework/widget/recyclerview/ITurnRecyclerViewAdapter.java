/*
 * Contract for adapters that let callers mark one position as selected.
 */
package com.talvavia.snake.uiframework.widget.recyclerview;

public interface ITurnRecyclerViewAdapter {

    void setSelectedPosition(int position);
}
