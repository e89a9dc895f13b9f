/*
 * Binds gift-wall ranking rows, one user per row, in a fixed-height list. onCreateViewHolder
 * inflates a row and forces its height, and GWRankHolder.bindData fills it from a
 * GiftRankModel.User. The first three positions get a medal image and later positions get their
 * rank number as text. Every row shows gender, nickname and send count, and only rows whose user
 * has a uid and is not flagged by isBlack open that user's profile when tapped. Because rows are
 * recycled, bindData resets each view it may have changed for an earlier user.
 */
package com.talvavia.snake.module.user.gift.wall.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.module.gift.send.wall.model.GiftRankModel;
import com.talvavia.snake.profile.R;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.utils.NicknameUtils;

public class GWRankAdapter extends BaseAdapter<GiftRankModel.User> {
    @NonNull
    @Override
    public BaseViewHolder<GiftRankModel.User> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_wall_rank, parent, false);

        // Replaces the inflated layout params so every row is full width and exactly the qb_px_50
        // dimension tall, whatever the item layout declares.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimensionPixelSize(R.dimen.qb_px_50)));

        return new GWRankHolder(view);
    }

    private static class GWRankHolder extends BaseViewHolder<GiftRankModel.User> {
        /**
         * Java runs field initializers after super(itemView) returns, so each find call happens
         * once the row view has been handed to the base holder.
         */
        private final ImageView ivRank = find(R.id.iv_rank);
        private final TextView tvRank = find(R.id.tv_rank);
        private final HeadIconView headIconView = find(R.id.head_icon_view);
        private final ImageView ivGender = find(R.id.iv_gender);
        private final TextView tvNickName = find(R.id.tv_nickname);
        private final ImageView ivNamed = find(R.id.iv_named);
        private final TextView tvSendNum = find(R.id.tv_send_num);

        public GWRankHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(GiftRankModel.User model, int position) {
            // The base bind runs before the null check, so it runs for a null model too. A null
            // model then returns early and leaves the recycled views showing their previous
            // content.
            super.bindData(model);

            if (model == null) {
                return;
            }

            // Hidden first because only position 0 may show it, and a recycled view that last
            // showed position 0 would otherwise keep it.
            ivNamed.setVisibility(View.GONE);

            // Positions 0 to 2 show a medal drawable and hide the text. Any other position shows
            // position + 1, so position 3 displays "4".
            switch (position) {
                case 0:
                    ivRank.setVisibility(View.VISIBLE);
                    tvRank.setVisibility(View.GONE);
                    ivRank.setImageResource(R.drawable.ic_send_gift_rank_0);
                    ivNamed.setVisibility(model.light ? View.VISIBLE : View.GONE);
                    break;
                case 1:
                    ivRank.setVisibility(View.VISIBLE);
                    tvRank.setVisibility(View.GONE);
                    ivRank.setImageResource(R.drawable.ic_send_gift_rank_1);
                    break;
                case 2:
                    ivRank.setVisibility(View.VISIBLE);
                    tvRank.setVisibility(View.GONE);
                    ivRank.setImageResource(R.drawable.ic_send_gift_rank_2);
                    break;
                default:
                    ivRank.setVisibility(View.GONE);
                    tvRank.setVisibility(View.VISIBLE);
                    tvRank.setText(String.valueOf(position + 1));
            }

            // A gender of 1 gets the boy icon and any other non-zero value gets the girl icon.
            // Zero uses INVISIBLE rather than GONE, so the icon keeps its space in the layout.
            if (model.gender != 0) {
                ivGender.setVisibility(View.VISIBLE);
                ivGender.setImageResource(model.gender == 1 ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);
            } else {
                ivGender.setVisibility(View.INVISIBLE);
            }

            tvNickName.setText(model.nickname);
            // Only rows with a uid and isBlack other than 1 get the head icon, nickname colour and
            // click. Other rows reset the icon and colour and clear the listener so a recycled view
            // does not show or open an earlier user's profile.
            if (!TextUtils.isEmpty(model.uid) && model.isBlack != 1) {
                headIconView.update(model);
                NicknameUtils.setTextColor(tvNickName, model.charmExpLevel, R.color.sk_user_gift_detail_list_nick);
                itemView.setOnClickListener(v -> {
                    // Builds a profile URI from the uid and opens it with the app-wide context
                    // from SKUnityContext, not the row's own context.
                    AssemblyServer.get(IUserAssembly.class).showUserInfoView(SKUnityContext.getContext(), "snake://profile?uid=" + model.uid);
                });
            } else {
                headIconView.reset();
                tvNickName.setTextColor(ResHelper.getColor(R.color.sk_user_gift_detail_list_nick));
                itemView.setOnClickListener(null);
            }
            // The send count is formatted through a string resource, so its wording comes from the
            // resource.
            tvSendNum.setText(ResHelper.getString(R.string.sk_gift_detail_send_num, model.num));
        }
    }
}
