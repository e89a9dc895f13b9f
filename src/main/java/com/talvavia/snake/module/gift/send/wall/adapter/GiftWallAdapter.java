/*
 * Binds a gift wall list of mixed rows. Each wrapper's itemType picks the view type: types 1 and 2
 * become title rows, type 3 a gift cell, and any other type an empty zero-size view. A gift cell
 * reads the wrapper's gift record and current-week flag to decide which of its progress fill,
 * progress text, full-collected label, stars, sponsor avatar and add-star label are shown. It then
 * looks the gift up by id in the shared gift repository for its image and name. Title rows set
 * only their title text.
 */
package com.talvavia.snake.module.gift.send.wall.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.giftwall.GWDetailInfo;
import com.talvavia.snake.model.repo.GiftModelRepo;
import com.talvavia.snake.module.gift.send.wall.model.GiftWallWrapper;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public class GiftWallAdapter extends BaseAdapter<GiftWallWrapper> {

    @Override
    public int getItemViewType(int position) {
        GiftWallWrapper itemData = getData(position);
        // A null wrapper maps to type 0, which onCreateViewHolder treats as an unhandled type.
        return itemData != null ? itemData.itemType : 0;
    }

    @NonNull
    @Override
    public BaseViewHolder<GiftWallWrapper> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // 1 and 2 are title rows, 3 is a gift item
        if (viewType == 1 || viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_gift_wall_title_holder, parent, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ResHelper.getDimensionPixelSize(R.dimen.qb_px_300), ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            // Type 1 passes true, which hides the subtitle; type 2 shows it.
            return new TitleHolder(view, viewType == 1);
        }

        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_gift_wall_content_item_holder, parent, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ResHelper.getDimensionPixelSize(R.dimen.qb_px_80),
                    ResHelper.getDimensionPixelSize(R.dimen.qb_px_104));
            view.setLayoutParams(layoutParams);
            return new GWGiftContentHolder(view);
        }

        // Any other type gets an empty view with zero width and height, so such a row takes up no
        // space in the list.
        View view = new FrameLayout(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        return new BaseViewHolder<>(view);

    }

    private static class GWGiftContentHolder extends BaseViewHolder<GiftWallWrapper> {

        private final LinearLayout groupStar = find(R.id.group_star);
        private final ImageView ivGift = find(R.id.iv_gift);
        private final ImageView ivSponsorHead = find(R.id.iv_sponsor_head);
        private final View bgSponsorHead = find(R.id.bg_sponsor_head);
        private final TextView tvGiftName = find(R.id.tv_gift_name);
        private final View bgProgress = find(R.id.bg_progress);
        private final View icProgress = find(R.id.ic_progress);
        private final TextView tvGiftProgress = find(R.id.tv_gift_progress);
        private final TextView tvStar = find(R.id.tv_add_star);
        private final TextView tvFullCollected = find(R.id.tv_full_collected);
        /**
         * Width of the progress fill when num equals need; each bind scales the fill from this
         * value.
         */
        private final int fullWidth = ResHelper.getDimensionPixelSize(R.dimen.qb_px_70);

        public GWGiftContentHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(GiftWallWrapper data) {
            super.bindData(data);
            // Without a gift record there is nothing to show, so the cell keeps its previous
            // state.
            if (data == null || data.giftRecord == null) {
                return;
            }

            // Each branch sets the visibility of the progress views, because the holder may be
            // reused for a record in the other state.
            if (data.giftRecord.isFullCollected()) {
                bgProgress.setVisibility(View.GONE);
                icProgress.setVisibility(View.GONE);
                tvGiftProgress.setVisibility(View.GONE);
                // A full record shows the full-collected label only in the current week; past
                // weeks show no progress views.
                tvFullCollected.setVisibility(data.isCurrWeek ? View.VISIBLE : View.GONE);
            } else {
                bgProgress.setVisibility(data.isCurrWeek ? View.VISIBLE : View.GONE);
                tvGiftProgress.setVisibility(data.isCurrWeek ? View.VISIBLE : View.GONE);
                tvFullCollected.setVisibility(View.GONE);

                // Progress is the fraction num / need, and a need of zero or less counts as no
                // progress. For example, num 3 and need 4 give 0.75, so the fill is three quarters
                // of fullWidth.
                float progressPercent = data.giftRecord.need > 0 ? ((float) data.giftRecord.num / (float) data.giftRecord.need) : 0;
                // The fill is hidden at zero progress and in past weeks. Its width changes only
                // when progress is above zero.
                icProgress.setVisibility(data.isCurrWeek && progressPercent > 0 ? View.VISIBLE : View.GONE);
                if (progressPercent > 0) {
                    ViewGroup.LayoutParams layoutParams = icProgress.getLayoutParams();
                    layoutParams.width = (int) (fullWidth * progressPercent);
                    icProgress.setLayoutParams(layoutParams);
                }
                tvGiftProgress.setText(ResHelper.getString(R.string.sk_gift_wall_progress,
                        data.giftRecord.num, data.giftRecord.need));
            }

            // Stars are added as child views, so the old ones are removed first; otherwise a
            // reused cell would keep stars from earlier bindings.
            groupStar.removeAllViews();
            if (!data.giftRecord.isUnLighted()) {

                // One square star icon is added per star, and only for a lit gift in the current
                // week; a star count of 3 gives three icons.
                if (data.giftRecord.star > 0 && data.isCurrWeek) {
                    int widthPx = ResHelper.getDimensionPixelSize(R.dimen.qb_px_10);
                    for (int i = 0; i < data.giftRecord.star; i++) {
                        ImageView starIcon = new ImageView(itemView.getContext());
                        starIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.ic_star));
                        groupStar.addView(starIcon, new LinearLayout.LayoutParams(widthPx, widthPx));
                    }
                }

                // An empty or null avatar URL hides both the sponsor head and its background view.
                if (TextUtils.isEmpty(data.giftRecord.avatar)) {
                    ivSponsorHead.setVisibility(View.GONE);
                    bgSponsorHead.setVisibility(View.GONE);
                } else {
                    ivSponsorHead.setVisibility(View.VISIBLE);
                    bgSponsorHead.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadCircleImage(data.giftRecord.avatar, ivSponsorHead);
                }

                // The add-star label shows only for a lit record that is not yet full, in the
                // current week.
                tvStar.setVisibility(data.giftRecord.isFullCollected() || !data.isCurrWeek ? View.GONE : View.VISIBLE);


            } else {
                // An unlit record shows neither sponsor nor add-star label; its stars were already
                // cleared above.
                ivSponsorHead.setVisibility(View.GONE);
                bgSponsorHead.setVisibility(View.GONE);
                tvStar.setVisibility(View.GONE);
            }

            // If the repo has no gift for this id, the image and name are cleared so the reused
            // view shows nothing from its last binding.
            GiftModel giftModel = GiftModelRepo.getInstance().getDataById(data.giftRecord.giftId);
            if (giftModel != null) {
                ImageLoaderUtil.loadNormalImage(giftModel.getImgUrl(), ivGift);
                tvGiftName.setText(giftModel.getName());
            } else {
                ivGift.setImageDrawable(null);
                tvGiftName.setText("");
            }

        }
    }

    private static class TitleHolder extends BaseViewHolder<GiftWallWrapper> {

        private final TextView tvTitle = find(R.id.tv_title);

        /**
         * The subtitle is set once per holder from the flag for its view type; bindData changes
         * only the title text.
         */
        public TitleHolder(@NonNull View itemView, boolean giftTitle) {
            super(itemView);
            TextView tvSubTitle = find(R.id.tv_subTitle);
            tvSubTitle.setVisibility(giftTitle ? View.GONE : View.VISIBLE);
        }

        @Override
        public void bindData(GiftWallWrapper data) {
            super.bindData(data);
            if (data == null) {
                return;
            }
            tvTitle.setText(data.title);
        }
    }

}
