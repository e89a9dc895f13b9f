/*
 * A RecyclerView adapter for the rewards shown at game over. setDataWithSort can lift the first
 * item out of the list, sorts the rest by value, puts that item back at the front and passes the
 * list to setData. The same call sets displayCombineCoin, which onCreateViewHolder reads to pick
 * the number text size. Holders created before the flag changes keep their old size. Each
 * ViewHolder draws a RewardWithNumView, opens a preview on click, and shows or hides a mark icon.
 */
package com.talvavia.snake.module.game.ui.gameover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.reward.base.RewardWithNumView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.Collections;
import java.util.List;

/**
 * 游戏结束-奖励适配器
 */
public class OffGameRewardRvAdapter extends BaseAdapter<RewardInfo> {

    /**
     * Fixed at holder creation time: 6-px-style text when true, 9-px-style when false.
     */
    private boolean displayCombineCoin = false;

    /**
     * The caller's list is changed in place by remove, sort and add, then given to setData, so it
     * must be mutable. With showCoinCombine true, the first element is lifted out whatever its
     * type. An empty list sets the flag to false.
     */
    public void setDataWithSort(List<RewardInfo> list, boolean showCoinCombine) {
        RewardInfo coinReward = null;
        if (showCoinCombine && !list.isEmpty()) {
            coinReward = list.remove(0);
            displayCombineCoin = true;
        } else {
            displayCombineCoin = false;
        }

        // Sorts by worth level from high to low, then num from high to low, then skinId from high
        // to low. For example, A(level 3, num 1, id 5), B(level 3, num 2, id 4) and C(level 1, num
        // 9, id 9) come out as B, A, C. A missing model or info counts as level 0. Type is not
        // compared, so items tied on all three keep their input order.
        Collections.sort(list, (o1, o2) -> {
            int itemId1 = o1.skinId;
            int type1 = o1.type;

            int itemId2 = o2.skinId;
            int type2 = o2.type;

            int num1 = o1.num;
            int num2 = o2.num;

            // 按物品等级进行排序
            ArticleBaseModel article1 = TypeTokenManager.getInstance().getArticleBaseModel(type1, itemId1);
            ArticleBaseModel article2 = TypeTokenManager.getInstance().getArticleBaseModel(type2, itemId2);

            int worthLevel1 = (article1 != null && article1.getGoodInfoModel() != null) ?  article1.getGoodInfoModel().getWorth_level() : 0;
            int worthLevel2 = (article2 != null && article2.getGoodInfoModel() != null) ?  article2.getGoodInfoModel().getWorth_level() : 0;

            if ((worthLevel1 != worthLevel2)) {
                return Integer.compare(worthLevel2, worthLevel1);
            }

            if (num1 != num2) {
                return Integer.compare(num2, num1);
            }

            return Integer.compare(itemId2, itemId1);
        });
        if (coinReward != null) {
            list.add(0, coinReward);
        }
        setData(list);
    }

    @NonNull
    @Override
    public BaseViewHolder<RewardInfo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_off_game_reward, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        // The size depends on displayCombineCoin at the moment this holder is made, not when it is
        // bound.
        int textSize = itemView.getResources().getDimensionPixelSize(displayCombineCoin ? R.dimen.qb_px_6 : R.dimen.qb_px_9);
        viewHolder.mRewardNumView.setNumTextSize(textSize);
        return viewHolder ;
    }

    static class ViewHolder extends BaseViewHolder<RewardInfo> {

        ImageView ivRewardMark;
        RewardWithNumView mRewardNumView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRewardNumView = itemView.findViewById(R.id.view_reward_num);
            ivRewardMark = itemView.findViewById(R.id.iv_reward_mark);
            // These settings are applied once per holder, because bindData never changes them.
            mRewardNumView.showOwnedIcon(false);
            mRewardNumView.getRewardItemNumText().setBackgroundResource(R.drawable.shape_cc161544_lt_rb_corners7);
        }

        @Override
        public void bindData(RewardInfo rewardInfo) {
            super.bindData(rewardInfo);
            mRewardNumView.show(rewardInfo, true, false);
            // A new listener is set on every bind and captures this bind's rewardInfo, so a reused
            // holder previews its current item.
            mRewardNumView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    PreViewHelper.showPreviewWithIdAndType(rewardInfo.skinId,
                            rewardInfo.type,
                            false,
                            v.getContext(),
                            null, null);
                }
            });

            // 展示奖励角标
            if (rewardInfo.markId > 0) {
                // A markId above zero has its icon looked up in the reward mark config and loaded
                // into the mark view.
                String icon = ConfigManager.getInstance().getmConfig().rewardMarkConfig.getRewardMarkIconById(rewardInfo.markId);
                ImageLoaderUtil.loadNormalImage(icon, ivRewardMark);
                ivRewardMark.setVisibility(View.VISIBLE);
            } else {
                // Hiding the mark here matters because holders are reused. A holder that once
                // showed a mark would otherwise keep showing it.
                ivRewardMark.setVisibility(View.GONE);
            }
        }
    }
}
