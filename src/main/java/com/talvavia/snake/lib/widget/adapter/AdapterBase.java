/*
 * Base RecyclerView adapter that keeps its items in its own list and returns the item count and
 * each item by position.
 */
package com.talvavia.snake.lib.widget.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterBase<Date, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<Date> mData = new ArrayList<>();

    /**
     * Copies the given items into the internal list, and null clears it. It does not notify the
     * adapter of the change.
     */
    public void setData(List<Date> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    public Date getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
