/*
 * Base adapter for a grid of report options that draws each row's selected or unselected icon from
 * resources the subclass supplies, and flips the shared ReportBehavior selection flags on tap.
 * Rows are recycled through a tagged ViewHolder, and each bind installs a fresh click handler that
 * captures that row's item. In multi-select mode a tap toggles one item and updates its icon in
 * place. In single-select mode a tap rewrites flags across the list and redraws every row. An
 * optional outer listener is told after the flags change, so it sees the new state.
 */
package com.talvavia.snake.module.report.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.talvavia.snake.cmpreport.R;
import com.talvavia.snake.model.entity.social.report.ReportBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报行为列表
 */
public abstract class BaseReportBehaviorAdapter extends BaseAdapter {

    /**
     * The list is this adapter's own, but its entries are the caller's objects, so flag changes
     * show through to the caller's lists.
     */
    private final List<ReportBehavior> behaviorList = new ArrayList<>();
    private View.OnClickListener onClickListener;
    /**
     * Multi-select is on until setMultiSelect(false) is called.
     */
    private boolean isMultiSelect = true;


    @LayoutRes
    protected abstract int getLayResId();
    @DrawableRes
    protected abstract int getSelectedStateResId();
    @DrawableRes
    protected abstract int getUnSelectedStateResId();

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener=onClickListener;
    }

    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }
    /**
     * Unselects every item and redraws; used to clear this grid when another grid takes the
     * selection.
     */
    public void clearSelection(){
        for (ReportBehavior behavior:behaviorList){
            behavior.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public BaseReportBehaviorAdapter(List<ReportBehavior> behaviorList){
        this.behaviorList.clear();
        this.behaviorList.addAll(behaviorList);
    }


    static class ViewHolder{
        ImageView stateIv;
        TextView descTv;
    }

    @Override
    public ReportBehavior getItem(int position) {
        return this.behaviorList.get(position);
    }

    @Override
    public int getCount() {
        return this.behaviorList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayResId(), parent,false);
            holder = new ViewHolder();
            holder.stateIv = convertView.findViewById(R.id.report_behavior_select_iv);
            holder.descTv = convertView.findViewById(R.id.report_behavior_name_tv);
            convertView.setTag(holder);
        }else {
            // Reuse path: the holder was stored with setTag when the row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        ReportBehavior behavior = getItem(position);
        final boolean selected = behavior.isSelected();
        holder.stateIv.setImageResource(selected ?  getSelectedStateResId() : getUnSelectedStateResId());
        holder.descTv.setText(String.valueOf(behavior.getDesc()));
        convertView.setOnClickListener(v->{
            boolean selectedTmp = behavior.isSelected();
            if (isMultiSelect){
                if (selectedTmp){
                    // Only this row's icon changes, so no full redraw is needed.
                    holder.stateIv.setImageResource(getUnSelectedStateResId());
                }else {
                    holder.stateIv.setImageResource(getSelectedStateResId());
                }
                behavior.setSelected(!selectedTmp);
            }else {
                // Tapping the already selected item clears it, so single-select can end with
                // nothing chosen.
                if (selectedTmp){
                    behavior.setSelected(false);
                }else {
                    // Selects the tapped item and clears every item with a different id, e.g.
                    // tapping id 2 among 1, 2, 3 leaves only 2 set.
                    for (ReportBehavior b : behaviorList){
                        if (b.getId() == behavior.getId()){
                            behavior.setSelected(true);
                        }else {
                            b.setSelected(false);
                        }
                    }
                }
                // Any row's icon may have changed, so all rows are redrawn.
                notifyDataSetChanged();
            }
            if(onClickListener != null){
                onClickListener.onClick(v);
            }
        });
        return convertView;
    }
}
