/*
 * Groups a flat list of reward items into rows of ColumnSize cells for a RecyclerView. Each row's
 * ViewHolder gets the whole list, the column size and its row position, and picks its own slice.
 * Step mode is passed to a row only while stepByStep is on and noFinish is still true, read at
 * bind time.
 */
package com.talvavia.snake.module.reward.generalReward;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class GeneralRewardRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Cells per row; getItemCount and the holders both use it to split the list.
     */
    public static final int ColumnSize = 5;
    List<DataItem> datas;

    public GeneralRewardRecyclerViewAdapter(List<DataItem> datas, boolean stepByStep) {

        this.datas = datas;
        this.stepByStep = stepByStep;

    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // stepByStep && noFinish is evaluated per bind, so setNoFinish(false) affects only rows
        // bound after it.
        holder.bindData(datas, ColumnSize, position , stepByStep && noFinish , onClickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // 选择layout文件
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.general_reward_item_container, parent, false);
        // Tags the container with its view type and turns clipping off so cell animations can draw
        // past the row bounds.
        v.setTag(viewType);
        v.setClipChildren(false);
        v.setClipToPadding(false);
        // new ViewHolder
        return new ViewHolder(v);
    }

    private boolean stepByStep;

    /**
     * Starts true; once set false, later binds run without step mode even when stepByStep is set.
     */
    private boolean noFinish = true;

    public void setNoFinish(boolean noFinish) {
        this.noFinish = noFinish;
    }

    @Override
    public int getItemCount() {
        //除以5，才是showView的个数
        return (datas.size() - 1) / ColumnSize + 1;
    }

    /**
     * Passed to every row at bind time, so set it before rows are bound.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private View.OnClickListener onClickListener;


    /**
     * One reward with a flag that ItemView reads: false lets the progress bar animate, true shows
     * its final state without animation.
     */
    public static class DataItem {
        public boolean hasPlayAnim = false;
        public RewardInfo rewardInfo;

        public DataItem(RewardInfo info) {
            this.rewardInfo = info;
        }

    }

}
