/*
 * Binds a list of CurrencyModel entries to CurrencyStoreItem rows. Each row is a newly built
 * CurrencyStoreItem, and binding hands it the adapter's currency type and ad flag together with
 * its model. The ad flag is set by the store screen, and changing it rebinds every row.
 */
package com.talvavia.snake.module.consume.currency.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.lib.widget.adapter.AdapterBase;
import com.talvavia.snake.model.entity.article.store.CurrencyModel;

public class CurrencyStoreAdapter extends AdapterBase<CurrencyModel, CurrencyStoreAdapter.ViewHolder> {
    private int currencyType;
    private boolean hasCurrencyAd;

    public CurrencyStoreAdapter(int currencyType) {
        this.currencyType = currencyType;
    }

    /**
     * notifyDataSetChanged is needed because the flag changes the layout of every row, not only
     * its data.
     */
    public void setHasCurrencyAd(boolean hasCurrencyAd) {
        this.hasCurrencyAd = hasCurrencyAd;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds CurrencyStoreItem views.
        CurrencyStoreItem itemView = (CurrencyStoreItem) holder.itemView;
        itemView.refreshView(hasCurrencyAd, currencyType, getItem(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new CurrencyStoreItem(parent.getContext()));
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
