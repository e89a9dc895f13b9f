package com.talvavia.snake.lib.widget.adapter.recycleview;

import androidx.annotation.ColorInt;

import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration;

/**
 * List divider of the recycleview adapter family: the same spacing/colour decoration as
 * ListItemDecoration (color, width, height, direction).
 */
public class DividerListItemDecoration extends ListItemDecoration {

    public DividerListItemDecoration(@ColorInt int color, int width, int height, int direction) {
        super(color, width, height, direction);
    }
}
