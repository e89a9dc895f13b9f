/*
 * Binds one reward cell in the pack dialog's reward grid. It shows the reward's icon and amount,
 * marks it as owned when the player already has it, and opens a preview when tapped.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.consume.article.itemdetail.chip.ChipHelper;
import com.talvavia.snake.module.reward.base.RewardWithNumView;
import com.talvavia.snake.resource.ResHelper;

class ContinuousLotteryItemHolder extends RecyclerView.ViewHolder {
    private RewardWithNumView view;

    public ContinuousLotteryItemHolder(View itemView) {
        super(itemView);
        view = itemView.findViewById(R.id.reward_item_view);
        // Restyles the amount label once per holder, giving it the card-bag background and the
        // small 8dp text size.
        view.getRewardItemNumText().setBackgroundResource(R.drawable.card_bag_item_number_background);
        view.getRewardItemNumText().setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimensionPixelSize(R.dimen.text_small_size_8dp));
    }

    /**
     * Types 3, 5, 12 and 27 are looked up in that type's repository by skinId and count as owned
     * when the owner info says it belongs to the player. For type 3 there is also a second check
     * in MySkinManager. Every other type is checked by ChipHelper.
     */
    private boolean hasOwned(RewardInfo info) {
        boolean isOwned;
        if (info.type == 3
                || info.type == 5 || info.type == 12
                || info.type == 27) {
            ArticleBaseModel dataById = TypeTokenManager.getInstance().get(info.type).getRepo().getDataById(info.skinId);
            isOwned = dataById != null && dataById.getBelongInfo() != null && dataById.getBelongInfo().belongMe();
            if (!isOwned) {
                if (info.type == 3) {
                    if (MySkinManager.getInstance().hasOwn(info.skinId)) {
                        isOwned = true;
                    }
                }

            }
        } else {
            isOwned = ChipHelper.checkOwned(info);
        }

        return isOwned;
    }

    public void bindData(RewardInfo info) {


        boolean isOwned = hasOwned(info);

        // The obtained overlay is passed in on every bind together with the flag, so a recycled
        // cell always shows its current owned state.
        view.showRewardTag(isOwned, R.drawable.reward_item_obtain_small_cover);

        view.show(info.type, info.skinId, info.imgUrl);
        view.showNum(info.num);
        // The listener is replaced on each bind, so the preview always uses this cell's reward.
        view.setOnClickListener((clicked) -> {
            PreViewHelper.showPreviewWithIdAndType(info.skinId, info.type, clicked.getContext());
        });
    }
}
