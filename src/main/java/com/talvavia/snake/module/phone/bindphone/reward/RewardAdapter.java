/*
 * Shows a list of RewardInfo items in a RecyclerView. setData copies the caller's list into an
 * internal list, getItemCount reports its size, and each row is inflated from the bind-reward item
 * layout and filled by RewardViewHolder.setData.
 */
package com.talvavia.snake.module.phone.bindphone.reward;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardViewHolder> {

    /**
     * The adapter owns this list and never reassigns it. getData returns this same instance, so
     * changes made through it alter what rows bind. A null argument to setData just leaves the
     * list empty.
     */
    private List<RewardInfo> data = new ArrayList<>();

    public RewardAdapter() {
    }

    public void setData(List<RewardInfo> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RewardViewHolder holder, int position) {
        holder.setData(data.get(position));
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_bind_reward_item_view, null);
        return new RewardViewHolder(view);
    }

    public List<RewardInfo> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
