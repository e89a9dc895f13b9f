/*
 * Renders each reward of a pack as a PromotionItemDetailView built in code rather than inflated.
 * The holder fills that view, shows an owned marker and opens a preview on tap. onCreateViewHolder
 * creates the view and the holder constructor casts it back, so both must agree on its type.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.consume.article.itemdetail.chip.ChipHelper;
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

import java.util.List;

public class PackDetailRewardAdapter extends BaseAdapter<RewardInfo> {
    public PackDetailRewardAdapter(List<RewardInfo> data) {
        super(data);
    }

    @NonNull
    @Override
    public BaseViewHolder<RewardInfo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PackDetailRewardHolder(new PromotionItemDetailView(parent.getContext()));
    }

    static class PackDetailRewardHolder extends BaseViewHolder<RewardInfo> {
        private PromotionItemDetailView promotionItemDetailView;

        public PackDetailRewardHolder(@NonNull View itemView) {
            super(itemView);
            promotionItemDetailView = (PromotionItemDetailView) itemView;
        }

        @Override
        public void bindData(RewardInfo rewardInfo) {
            super.bindData(rewardInfo);
            // Stays null unless the reward is already owned, so setData gets conversion details
            // only for owned items.
            List<RewardInfo> rewardInfoList = null;

            // owned skins (3) and kill styles (5) show what they convert into
            if (rewardInfo.type == 3
                    && MySkinManager.getInstance().hasOwn(rewardInfo.skinId)) {
                rewardInfoList = rewardInfo.convertDetail;
            } else if (rewardInfo.type == 5
                    && MyKillStyleManager.getInstance().hasOwn(rewardInfo.skinId)) {
                rewardInfoList = rewardInfo.convertDetail;
            }

            promotionItemDetailView.setData(rewardInfo.imgUrl,
                    rewardInfo.num, rewardInfo.name, rewardInfo.type, rewardInfo.skinId,
                    rewardInfoList);

            // The listener is replaced on every bind, so a recycled view previews the reward it
            // now shows, not an earlier one.
            promotionItemDetailView.setOnClickListener(v -> {
                PreViewHelper.showPreviewWithIdAndType(rewardInfo.skinId, rewardInfo.type, itemView.getContext());
            });

            // Owned state here comes from ChipHelper, separately from the per-type manager checks
            // above that choose the conversion list.
            promotionItemDetailView.showOwnedIcon(ChipHelper.checkOwned(rewardInfo));
        }
    }
}
