/*
 * Shows rewards as a sectioned grid with at most two sections, the rare list first and the normal
 * list second, each with a title header and no footer. Both lists are read once from the
 * DataContract in the constructor, and only non-empty ones become sections. A section index
 * therefore does not map to a fixed list, so header binding looks at the section count and at
 * which list is empty to pick the matching title. Item holders wrap a PromotionItemDetailView
 * sized for the card bag, and the base SectionedRecyclerViewAdapter calls the count and bind hooks
 * to lay the rows out.
 */
package com.talvavia.snake.module.cardbag.cardbagdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.adapter.section.SectionedRecyclerViewAdapter;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw.PromotionItemDetailView;

import java.util.ArrayList;
import java.util.List;

/**
 * The footer type is a plain ViewHolder because no section ever has a footer.
 */
public class CardBagAdapter extends SectionedRecyclerViewAdapter<CardBagTitleholder,
        CardBagItemHolder, RecyclerView.ViewHolder> {

    /**
     * Sections in display order, each inner list holding one section's rewards; empty lists are
     * never added, so this holds zero, one or two entries.
     */
    List<List<RewardInfo>> infos = new ArrayList<>();
    private List<RewardInfo> normalInfo;

    private List<RewardInfo> rareInfo;

    private final LayoutInflater layoutInflater;
    private CardBagDetailView.DataContract dataContract;


    public CardBagAdapter(Context context, CardBagDetailView.DataContract contract) {
        dataContract = contract;

        // Rare rewards come from getFirstReward and normal ones from getSecondReward; the adapter
        // keeps these references and does not ask the contract for rewards again.
        rareInfo = dataContract.getFirstReward();
        normalInfo = dataContract.getSecondReward();

        // Adding rare before normal makes rare section 0 when both exist; if both are empty the
        // adapter has no sections at all.
        if (!CollectionUtil.isEmpty(rareInfo)) {
            infos.add(rareInfo);
        }
        if (!CollectionUtil.isEmpty(normalInfo)) {
            infos.add(normalInfo);
        }
        layoutInflater = LayoutInflater.from(context);

    }


    @Override
    protected void onBindItemViewHolder(CardBagItemHolder holder, int sectionIndex, int itemIndex) {
        // sectionIndex indexes infos, not a fixed rare or normal slot, so index 0 is the normal
        // list when the rare list was empty.
        holder.bindData(infos.get(sectionIndex).get(itemIndex));
    }

    @Override
    protected boolean hasFooterInSection(int i) {
        return false;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(CardBagTitleholder cardBagTitleholder, int i) {
        // With two sections the order is fixed: section 0 is rare, with the first title and an 8dp
        // top gap, and section 1 is normal, with the second title and no gap.
        if (getSectionCount() == 2) {
            if (i == 0) {
                cardBagTitleholder.bindData(dataContract.getFirstTitle());
                cardBagTitleholder.setMarginTop(ScreenUtil.dip2px(8));
            } else if (i == 1) {
                cardBagTitleholder.bindData(dataContract.getSecondTitle());
                cardBagTitleholder.setMarginTop(ScreenUtil.dip2px(0));
            }
        } else if (getSectionCount() == 1) {
            // A lone section always gets the 8dp gap, and its title follows the list that was
            // dropped; for example, an empty normal list means the section holds rare rewards and
            // shows the first title.
            cardBagTitleholder.setMarginTop(ScreenUtil.dip2px(8));
            if (CollectionUtil.isEmpty(normalInfo)) {
                cardBagTitleholder.bindData(dataContract.getFirstTitle());
            } else if (CollectionUtil.isEmpty(rareInfo)) {
                cardBagTitleholder.bindData(dataContract.getSecondTitle());
            }
        }

    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    protected CardBagItemHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        // setSizeForCardBag is applied once, at creation, so recycled holders keep that size
        // across binds.
        PromotionItemDetailView view = new PromotionItemDetailView(viewGroup.getContext());
        view.setSizeForCardBag();
        return new CardBagItemHolder(view);
    }

    @Override
    protected CardBagTitleholder onCreateSectionHeaderViewHolder(ViewGroup viewGroup, int i) {
        return new CardBagTitleholder(layoutInflater.inflate(R.layout.card_bag_title_holder, viewGroup, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup viewGroup, int i) {
        // Returning null relies on hasFooterInSection being false for every section.
        return null;
    }


    @Override
    protected int getItemCountForSection(int sectionIndex) {
        // Assumes sectionIndex is below getSectionCount, which the base adapter derives from
        // infos.size().
        return infos.get(sectionIndex).size();
    }

    @Override
    protected int getSectionCount() {
        return infos.size();
    }

}
