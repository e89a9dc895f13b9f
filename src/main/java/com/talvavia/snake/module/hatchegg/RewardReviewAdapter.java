/*
 * RecyclerView adapter that shows reward images. Each bind cancels the holder's previous Glide
 * load and collapses null or type-3 items to zero size. Other items get their imgUrl loaded as the
 * image background, and an owned-cover drawable is set as the foreground when the ownership lookup
 * and type check pass. Clicks on the image go to an optional listener together with the item view
 * and its RewardInfo.
 */
package com.talvavia.snake.module.hatchegg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvavia.snake.R;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

class RewardReviewAdapter extends RecyclerView.Adapter<RewardReviewAdapter.ViewHolder> {
    private Context mContext;
    private List<RewardInfo> mData;

    public RewardReviewAdapter(@NonNull Context context, @NonNull List<RewardInfo> data) {
        mContext = context;
        // The caller's list is kept as given, so changes to it appear only after a RecyclerView
        // notify call.
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.hatch_egg_fragment_reward_review_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RewardInfo item = mData.get(position);

        // Clearing the old target stops a load started for a previous item from finishing into
        // this recycled holder and showing the wrong image.
        if (holder.mImgTarget != null) {
            Glide.with(mContext).clear(holder.mImgTarget);
            holder.mImgTarget = null;
        }

        // 尽可能健壮，忽略非常规数据
        if (item == null || item.type == 3) {
            holder.hideItemView();
            return;
        }
        holder.showItemView();

        // The listener is reattached on every bind, so the lambda always captures the item
        // currently bound to this holder.
        holder.mRewardImg.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClicked(holder.itemView, item);
            }
        });

        // The image is set as the background, which keeps the foreground drawable free for the
        // owned-cover overlay below.
        holder.mImgTarget = Glide.with(mContext).asDrawable().load(item.imgUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                holder.mRewardImg.setBackground(resource);
            }
        });

        // 查询是否已拥有
        boolean belongMe = false;
        try {
            // Any exception along this lookup chain is caught and leaves belongMe false, so the
            // reward shows without a cover.
            belongMe = TypeTokenManager.getInstance().get(item.type)
                    .getRepo()
                    .getDataById(item.skinId)
                    .getBelongInfo()
                    .belongMe();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 已拥有时需要用覆盖图盖住奖励图
        if (belongMe && (item.type == 3 || item.type == 5)) {
            holder.mRewardImg.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.reward_item_obtain_cover));
        } else {
            // The foreground is cleared on every non-covered bind because holders are recycled;
            // otherwise a cover from an earlier owned item would remain.
            holder.mRewardImg.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // Hidden items are counted too, so adapter positions match list indexes.
        return mData.size();
    }

    /**
     * Optional; while it is null, image clicks do nothing.
     */
    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    interface OnItemClickListener {
        void onItemClicked(View itemView, RewardInfo info);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRewardImg;
        SimpleTarget<Drawable> mImgTarget;
        /**
         * The inflated size is captured once so a collapsed item can be restored to it.
         */
        private final int mOrigWidth;
        private final int mOrigHeight;

        public ViewHolder(View itemView) {
            super(itemView);
            mRewardImg = itemView.findViewById(R.id.reward_item_iv);
            // Layout params exist here because onCreateViewHolder inflates against the parent with
            // attachToRoot false.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            mOrigWidth = params.width;
            mOrigHeight = params.height;
        }

        private void showItemView() {
            // A visible item still has its original size, so the layout update is skipped.
            if (itemView.getVisibility() == View.VISIBLE) {
                return;
            }
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = mOrigWidth;
            params.height = mOrigHeight;
            itemView.setLayoutParams(params);
            itemView.setVisibility(View.VISIBLE);
        }

        /**
         * 隐藏该项：尺寸置零并设为不可见
         */
        public void hideItemView() {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Zero size together with GONE makes sure the collapsed item takes no room in the
            // list.
            params.width = 0;
            params.height = 0;
            itemView.setLayoutParams(params);
            itemView.setVisibility(View.GONE);
        }
    }
}
