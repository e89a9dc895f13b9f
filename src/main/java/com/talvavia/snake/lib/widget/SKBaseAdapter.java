package com.talvavia.snake.lib.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List/grid adapter over one list of items. A subclass builds a row view for an item and binds
 * it; rows are reused when the list view hands one back.
 */
public abstract class SKBaseAdapter<T> extends BaseAdapter {
    protected final List<T> data = new ArrayList<>();

    protected abstract View getConvertView(ViewGroup parent, T model);

    protected abstract void onViewHolder(View convertView, T item, int position);

    /**
     * Replaces the items with the given list (null clears it) and redraws.
     */
    public void addAllData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        if (convertView == null) {
            convertView = getConvertView(parent, item);
        }
        onViewHolder(convertView, item, position);
        return convertView;
    }
}
