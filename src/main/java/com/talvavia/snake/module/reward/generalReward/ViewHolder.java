/*
 * Fills one RecyclerView row, a horizontal LinearLayout, with an ItemView for each reward in that
 * row's slice of the full data list. While the row is in its start state the items are added but
 * kept invisible. Otherwise they are shown and each one may start its valuable-item animation at
 * once.
 */
package com.talvavia.snake.module.reward.generalReward;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(List<GeneralRewardRecyclerViewAdapter.DataItem> data, int itemCountPerLine, int currentLine, boolean isStart, View.OnClickListener onClickListener) {
        LinearLayout rootLayout = (LinearLayout) this.itemView;
        fillRewardLineView(rootLayout, isStart, data.subList(currentLine * itemCountPerLine, Math.min((currentLine + 1) * itemCountPerLine, data.size())));
        rootLayout.setOnClickListener(onClickListener);
    }

    /**
     * 创建 "每行" 的界面
     */
    private void fillRewardLineView(LinearLayout rewardLineView, boolean isStart, List<GeneralRewardRecyclerViewAdapter.DataItem> data) {
        //（如果中途复用此View，则必须清空之前的Item）
        rewardLineView.removeAllViews();

        //（向 Slot 中填充Item）
        for (int i = 0; i < data.size(); i++) {
            ItemView newItemView = new ItemView(rewardLineView.getContext());
            rewardLineView.addView(newItemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            newItemView.bindData(data.get(i));
            // INVISIBLE keeps each item's space in the row, so the layout does not shift when the
            // items are revealed later.
            if (isStart) {
                newItemView.setVisibility(View.INVISIBLE);
            } else {
                newItemView.setVisibility(View.VISIBLE);
                newItemView.generalRewardItem.checkToPlayValuableAnimationForNotStepByStep();
            }

        }
    }
}
