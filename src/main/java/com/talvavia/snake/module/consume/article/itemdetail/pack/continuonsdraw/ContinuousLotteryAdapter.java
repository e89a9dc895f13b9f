/*
 * Feeds a sectioned RecyclerView that lists pack rewards in up to two sections: the guaranteed
 * list first, then the possible list, each added only when non-empty. Every section gets a header
 * image chosen from the section count and from which lists are empty, plus one reward row per
 * entry; no section has a footer. Rows inflate a reward item layout and bind a RewardInfo, while
 * headers bind a drawable resource.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.adapter.section.SectionedRecyclerViewAdapter;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class ContinuousLotteryAdapter extends SectionedRecyclerViewAdapter<ContinuousLotteryTitleholder,ContinuousLotteryItemHolder,RecyclerView.ViewHolder>{

    /**
     * Outer index equals section index; holds only the non-empty input lists, so its size is 0, 1
     * or 2.
     */
    List<List<RewardInfo>> infos = new ArrayList<>();

    public ContinuousLotteryAdapter(Context context, List<RewardInfo> sureList, List<RewardInfo> mayList) {

        if(!CollectionUtil.isEmpty(sureList)){
            infos.add(sureList);
        }
        if(!CollectionUtil.isEmpty(mayList)){
            infos.add(mayList);
        }

        // The raw lists are kept too, so a lone section's header can tell which list it came from.
        mayInfo = mayList;
        sureInfo = sureList;

        layoutInflater = LayoutInflater.from(context);
    }

    private final LayoutInflater layoutInflater;
    private List<RewardInfo> sureInfo , mayInfo;

    @Override
    protected void onBindItemViewHolder(ContinuousLotteryItemHolder holder, int sectionIndex, int itemIndex) {
        holder.bindData(infos.get(sectionIndex).get(itemIndex));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ContinuousLotteryTitleholder titleholder, int i) {

        // With two sections, index 0 is the guaranteed list and index 1 the possible list,
        // matching the add order in the constructor.
        if(getSectionCount() == 2){
            if(i == 0){
                titleholder.bindData(R.drawable.pass_box_detail_sure);
                titleholder.setMarginTop(ScreenUtil.dip2px(0));
            }
            else if(i == 1){
                titleholder.bindData(R.drawable.pass_box_detail_chance_may);
                titleholder.setMarginTop(ScreenUtil.dip2px(0));
            }
        }
        else if(getSectionCount() == 1){
            titleholder.setMarginTop(ScreenUtil.dip2px(0));
            // With one section, an empty guaranteed list means the section holds the possible
            // rewards; otherwise the possible list is empty and the section holds the guaranteed
            // ones.
            if(CollectionUtil.isEmpty(sureInfo)){
                // 只有可能获得的奖励
                titleholder.bindData(R.drawable.pass_box_detail_may);
            }else  if(CollectionUtil.isEmpty(mayInfo)){
                titleholder.bindData(R.drawable.pass_box_detail_sure);
            }
        }
    }

    @Override
    protected ContinuousLotteryItemHolder onCreateItemViewHolder(ViewGroup parent, int sectionIndex) {
        // Inflated from the parent's context, unlike headers, which use the inflater built in the
        // constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_item_whole_size50_layout, parent, false);
        return new ContinuousLotteryItemHolder(view);
    }

    @Override
    protected ContinuousLotteryTitleholder onCreateSectionHeaderViewHolder(ViewGroup parent, int sectionIndex) {

        View view = layoutInflater.inflate(R.layout.continous_draw_title_holder,parent,false);
        return new ContinuousLotteryTitleholder(view);
    }

    @Override
    protected int getItemCountForSection(int section) {
        return infos.get(section).size();
    }

    @Override
    protected int getSectionCount() {
        return infos.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Footers are turned off for every section, so the footer hooks below do no work.
        return false;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder viewHolder, int sectionIndex) {

    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
