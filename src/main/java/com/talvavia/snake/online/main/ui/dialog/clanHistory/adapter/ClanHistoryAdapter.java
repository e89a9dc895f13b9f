/*
 * Supplies list rows from the record list inside a ClanHistoryModel. setData only stores the
 * model, so the list redraws only after the caller calls notifyDataSetChanged.
 */
package com.talvavia.snake.online.main.ui.dialog.clanHistory.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;

/**
 * Rows of the clan race history dialog: one {@link ViewHolder} per row, all sharing the dialog's
 * click listener. A null model or null list shows no rows.
 */
public class ClanHistoryAdapter extends BaseAdapter {
    private final ViewHolder.OnHistoryClickListener onHistoryClickListener;
    private ClanHistoryModel data;

    public ClanHistoryAdapter(ViewHolder.OnHistoryClickListener onHistoryClickListener) {
        this.onHistoryClickListener = onHistoryClickListener;
    }

    public void setData(ClanHistoryModel data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // The count is 0 for a null model or a null list, so getItem and getView are never called
        // in that case.
        return data == null || data.data == null ? 0 : data.data.size();
    }

    @Override
    public ClanHistoryModel.Record getItem(int position) {
        // There is no null check here; the method relies on getCount returning 0 when there is no
        // data.
        return data.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and given its holder and listener once; a recycled row reuses the
        // holder from its tag and only gets new data.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clan_history_record, parent, false);
            holder = new ViewHolder(convertView);
            holder.setOnHistoryClickListener(onHistoryClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position));
        return convertView;
    }
}
