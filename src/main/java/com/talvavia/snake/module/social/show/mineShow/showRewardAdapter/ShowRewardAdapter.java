/*
 * Adapts a list of RewardInfo entries to rows built from show_mine_reward_item_view, one
 * ShowRewardItemHolder per row, handing each holder the item at its position.
 */
package com.talvavia.snake.module.social.show.mineShow.showRewardAdapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.AdapterBase;
import com.talvavia.snake.model.entity.system.RewardInfo;

public class ShowRewardAdapter extends AdapterBase<RewardInfo, ShowRewardItemHolder> {
    @Override
    public void onBindViewHolder(ShowRewardItemHolder holder, int position) {
        holder.show(getItem(position));
    }

    @Override
    public ShowRewardItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves it to the RecyclerView to attach the row.
        return new ShowRewardItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.show_mine_reward_item_view, parent, false));
    }
}
