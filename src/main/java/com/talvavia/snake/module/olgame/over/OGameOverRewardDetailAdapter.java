/*
 * Binds reward detail rows in a RecyclerView list, inflating one item layout per row and showing
 * each entry's source text and count. The adapter only creates view holders; holding and handing
 * out the list is left to BaseAdapter.
 */
package com.talvavia.snake.module.olgame.over;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.game.OGameOverRewardDetail;
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public class OGameOverRewardDetailAdapter extends BaseAdapter<OGameOverRewardDetail> {

    @NonNull
    @Override
    public BaseViewHolder<OGameOverRewardDetail> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_ogame_over_reward_detail, parent, false)
        );
    }


    /**
     * Looks up the two text views once per inflated row, so rebinding a recycled row only sets
     * text.
     */
    private static class ViewHolder extends BaseViewHolder<OGameOverRewardDetail> {
        private final TextView tvFrom;
        private final TextView tvCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFrom = itemView.findViewById(R.id.tv_ogame_over_reward_from);
            tvCount = itemView.findViewById(R.id.tv_ogame_over_reward_count);
        }

        @Override
        public void bindData(OGameOverRewardDetail data) {
            super.bindData(data);
            // super.bindData runs first, and the text is read from this.data rather than from the
            // parameter.
            tvFrom.setText(this.data.from);
            // The count is turned into a string so setText takes it as text and not as a string
            // resource id.
            tvCount.setText(String.valueOf(this.data.count));
        }
    }
}
