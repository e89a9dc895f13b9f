/*
 * Makes section headers and footers span the whole grid row, while item rows take a single cell.
 * The row kind comes from the sectioned adapter's position tables.
 */
package com.talvavia.snake.lib.widget.adapter.section;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Gives section headers and footers the full row of the grid; items take one cell.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            // Reads the span count on every call, so a later setSpanCount is picked up. With 3
            // spans, for example, a header returns 3.
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
