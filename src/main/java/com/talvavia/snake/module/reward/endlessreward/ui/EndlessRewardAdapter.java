/*
 * Binds a list of endless reward configs to rows, each drawn by an EndlessRewardItemView. Every
 * row also receives the one progress object given at construction, so each config is compared with
 * the same player progress.
 */
package com.talvavia.snake.module.reward.endlessreward.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.config.activity.EndlessRewardConfig;
import com.talvavia.snake.model.entity.game.EndlessRewardInfo;
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public class EndlessRewardAdapter extends BaseAdapter<EndlessRewardConfig.EndlessReward> {

    /**
     * Shared by every row; the adapter never replaces it, so changes made to this object in place
     * show on the next bind.
     */
    private final EndlessRewardInfo endlessRewardInfo;

    public EndlessRewardAdapter(EndlessRewardInfo endlessRewardInfo) {
        this.endlessRewardInfo = endlessRewardInfo;
    }

    @NonNull
    @Override
    public BaseViewHolder<EndlessRewardConfig.EndlessReward> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EndlessRewardItemView itemView = new EndlessRewardItemView(parent.getContext());
        return new ViewHolder(itemView);
    }

    class ViewHolder extends BaseViewHolder<EndlessRewardConfig.EndlessReward> {

        public ViewHolder(@NonNull EndlessRewardItemView itemView) {
            super(itemView);
        }

        @Override
        public void bindData(EndlessRewardConfig.EndlessReward data, int position) {
            // The base bind runs first, then the row view is refreshed from this row's config and
            // the shared progress.
            super.bindData(data, position);
            ((EndlessRewardItemView) itemView).refreshView(data, endlessRewardInfo);
        }
    }
}
