/*
 * Binds chest reward entries into list rows that show an image, a name, a count, at most one
 * corner tag chosen by priority, a remaining count, and a selection icon on reward_type 3 rows
 * outside preview mode. Ownership, convertibility, remaining counts and conversion targets all
 * come from ChestViewModel. Selection is tracked by adapter position: tapping the icon moves
 * currSelect and refreshes the old and new rows. Rebinding the selected row then reports its
 * data.index to the view model. Tapping a row posts a conversion toast when the reward can
 * convert, then opens either the small item detail view (reward_type 4) or the generic preview.
 */
package com.talvavia.snake.module.consume.article.itemdetail.chest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleInfo.ChestInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.consume.article.SmallItemDetailView;
import com.talvavia.snake.module.reward.base.RewardWithNumView;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;
import com.talvavia.snake.uiframework.widget.StrokeTextView;
import com.talvavia.snake.utils.ViewUtils;

/**
 * 宝箱奖励列表适配器.
 */
public class ChestRewardAdapter extends BaseAdapter<ChestInfoModel.ChestRewardInfo> {
    private final ChestViewModel mViewModel;
    private final boolean mIsPreview; // 是否只是预览，如果是预览，则不显示选择的图标
    /**
     * Compared against 1 when binding; a chest type of 1 never shows the must-get tag.
     */
    private final int mChestType;
    /**
     * A value of -1 means no row has been selected yet.
     */
    private int prevSelect = -1;
    private int currSelect = -1;

    public ChestRewardAdapter(ChestViewModel viewModel, boolean isPreview, int chestType) {
        super();
        mViewModel = viewModel;
        mIsPreview = isPreview;
        mChestType = chestType;
    }

    @NonNull
    @Override
    public BaseViewHolder<ChestInfoModel.ChestRewardInfo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chest_reward, parent, false);
        return new ChestRewardViewHolder(view);
    }

    /**
     * Inner, not static, so bound rows can read and update the adapter's selection fields and call
     * notifyItemChanged.
     */
    class ChestRewardViewHolder extends BaseViewHolder<ChestInfoModel.ChestRewardInfo> {

        private RewardWithNumView viewChestReward;
        private ImageView ivSelectState;
        private TextView tvRewardName;
        private StrokeTextView tvRewardNum;
        private StrokeTextView tvRewardRemainNum;

        public ChestRewardViewHolder(@NonNull View itemView) {
            super(itemView);
            viewChestReward = ViewUtils.find(itemView, R.id.view_chest_reward);
            ivSelectState = ViewUtils.find(itemView, R.id.iv_reward_select_state);
            tvRewardName = ViewUtils.find(itemView, R.id.tv_chest_reward_name);
            tvRewardNum = ViewUtils.find(itemView, R.id.tv_chest_reward_num);
            tvRewardRemainNum = ViewUtils.find(itemView, R.id.tv_chest_reward_remain_num);
            // Stroke colour and width do not depend on the bound data, so they are set once per
            // holder rather than on every bind.
            tvRewardNum.setColors(ResHelper.getColor(R.color.black));
            tvRewardRemainNum.setColors(ResHelper.getColor(R.color.black));
            tvRewardNum.setStrokeWidth(ResHelper.getDimensionPixelSize(R.dimen.qb_px_1));
            tvRewardRemainNum.setStrokeWidth(ResHelper.getDimensionPixelSize(R.dimen.qb_px_1));
        }

        /**
         * 显示实物奖励的预览图.
         *
         * @param rewardInfo 奖励信息model
         */
        private void previewRealReward(ChestInfoModel.ChestRewardInfo rewardInfo) {
            // Uses the thumbnail as the preview image, the same image that bindData shows for
            // reward_type 4 rows.
            SmallItemDetailView.show(itemView.getContext(), rewardInfo.name, rewardInfo.desc, "",
                    rewardInfo.thumbnail, 19, rewardInfo.skinId, "", false);
        }

        @Override
        public void bindData(ChestInfoModel.ChestRewardInfo data, int position) {
            super.bindData(data, position);
            // 实物奖励使用缩略图显示
            if (data.reward_type == 4) {
                viewChestReward.show(data.type, data.skinId, data.thumbnail);
            } else {
                // 其他就常规显示即可
                viewChestReward.show(data.type, data.skinId, data.imgUrl);
            }

            tvRewardName.setText(data.name);
            // A count of zero or less hides the count label entirely instead of showing a zero.
            if (data.num > 0) {
                String text = ResHelper.getString(R.string.sk_chest_reward_num, data.num);
                tvRewardNum.setText(text);
                tvRewardNum.setVisibility(View.VISIBLE);
            } else {
                tvRewardNum.setVisibility(View.GONE);
            }

            // Both flags are computed once per bind and reused for the tag, the remaining label
            // and the selection icon, and they are captured by the row click listener.
            boolean isOwned = mViewModel.isRewardOwned(data);
            boolean isCanConvert = mViewModel.canConvert(data);

            // 展示单个奖品的标签
            int rewardRemainNum = mViewModel.getRewardRemainNum(data);
            int tagRes = 0;
            // Tag priority is convertible, then owned, then must-get (reward_type 1 in a chest
            // type other than 1), then sold out (exactly 0 remaining). For example, an owned
            // reward that can convert gets the convert tag. If no case matches, tagRes stays 0 and
            // the tag is hidden.
            if (isCanConvert) {
                // 可转换
                tagRes = R.drawable.ic_chest_reward_tag_can_convert;
            } else if (isOwned) {
                // 已拥有
                tagRes = R.drawable.promotion_owned_corner;
            } else if (mChestType != 1 && data.reward_type == 1) {
                // 必得奖励
                tagRes = R.drawable.ic_chest_reward_tag_must;
            } else if (rewardRemainNum == 0) {
                tagRes = R.drawable.ic_chest_reward_tag_none;
            }
            viewChestReward.showRewardTag(tagRes != 0,
                    tagRes, ResHelper.getDimensionPixelSize(R.dimen.qb_px_34),
                    ResHelper.getDimensionPixelSize(R.dimen.qb_px_35));

            // 显示剩余奖品数量，最大奖品数量不展示，已经拥有的奖品不展示剩余数量
            if (isOwned || rewardRemainNum <= 0 || rewardRemainNum >= Integer.MAX_VALUE) {
                tvRewardRemainNum.setVisibility(View.GONE);
            } else {
                tvRewardRemainNum.setVisibility(View.VISIBLE);
                tvRewardRemainNum.setText(ResHelper.getString(R.string.sk_chest_remain_reward_num, rewardRemainNum));
            }

            // 切换宝箱预览的时候，不展示选择状态，主动打开宝箱的时候，才展示选择状态
            if (!mIsPreview && data.reward_type == 3 && !(isOwned && !isCanConvert)) {
                ivSelectState.setVisibility(View.VISIBLE);
                if (position == currSelect) {
                    ivSelectState.setImageResource(R.drawable.ic_chest_reward_selected);
                    // The view model learns the chosen index only as a side effect of binding the
                    // selected row, which the notifyItemChanged calls in the click handler
                    // trigger.
                    mViewModel.setSelectedIndex(data.index);
                } else {
                    ivSelectState.setImageResource(R.drawable.ic_chest_reward_unselect);
                }
            } else {
                ivSelectState.setVisibility(View.GONE);
            }

            ViewUtils.click(ivSelectState, view -> {
                // The old position is kept so that both the previously and newly selected rows
                // rebind. Clicking the already selected row just refreshes that row twice.
                prevSelect = currSelect;
                currSelect = position;
                // 局部刷新上次选中和这次选中的条目
                notifyItemChanged(prevSelect);
                notifyItemChanged(currSelect);
            });

            ViewUtils.click(itemView, view -> {
                // 如果可以转化，则提示转化
                if (isCanConvert) {
                    RewardInfo convertReward = mViewModel.getConvertReward(data);
                    String toast = ResHelper
                            .getString(R.string.sk_chest_reward_preview_convert_toast, data.name,
                                    convertReward.name, convertReward.num);
                    // The toast is posted through the view model before the preview opens, so the
                    // user sees both.
                    mViewModel.postShowToast(toast);
                }

                // 实物奖励的详细信息
                if (data.reward_type == 4) {
                    previewRealReward(data);
                } else {
                    // 弹出预览对话框
                    PreViewHelper.showPreviewWithIdAndType(data.skinId, data.type, itemView.getContext());
                }
            });
        }
    }
}
