/*
 * Shows the game-over prop list as rows of upgrade items. Each view holder wraps one newly built
 * AGameOverPropUpgradeItem, and binding hands that item its prop plus a refresh callback.
 */
package com.talvavia.snake.agame.game.widget.gameover;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.lib.widget.adapter.AdapterBase;

public class AGameOverPropAdapter extends AdapterBase<LifeModeConfig.Prop, AGameOverPropAdapter.APropViewHolder> {

    @NonNull
    @Override
    public AGameOverPropAdapter.APropViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new APropViewHolder(new AGameOverPropUpgradeItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull AGameOverPropAdapter.APropViewHolder holder, int position) {
        // The adapter's own notifyDataSetChanged is the upgrade callback, so one successful
        // upgrade rebinds every row with the new gold total and levels.
        holder.item.update(getItem(position), this::notifyDataSetChanged);
    }

    static class APropViewHolder extends RecyclerView.ViewHolder {

        AGameOverPropUpgradeItem item;

        APropViewHolder(@NonNull View itemView) {
            super(itemView);
            item = (AGameOverPropUpgradeItem) itemView;
        }

    }
}
