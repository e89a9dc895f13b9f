/*
 * Draws one large day cell of the new seven-day panel. A stage animation loops from the moment the
 * cell is built. refreshView chooses one of four looks from the signed-day count, the unsigned-day
 * flag and today's flag: owned, claimable today, late make-up, or not yet reached.
 */
package com.talvavia.snake.module.activitycenter.signinv2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfoV2;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

public class SignInLargeItemView extends SignInItemView {


    private SVGABaseView mItemStageSvga;
    private ImageView mIvRewardItem;
    private ImageView mIvItemReceived;
    private ImageView mIvOwned;
    private TextView mTvItemDesc;
    private ImageView mIvLateResign;

    public SignInLargeItemView(@NonNull Context context) {
        this(context, null);
    }

    public SignInLargeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInLargeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemStageSvga = this.findViewById(R.id.item_stage_svga);
        mIvRewardItem = this.findViewById(R.id.item_reward_img);
        mIvItemReceived = this.findViewById(R.id.item_received_img);
        mIvOwned = this.findViewById(R.id.item_owned_img);
        mTvItemDesc = this.findViewById(R.id.item_reward_desc_tv);
        mIvLateResign = this.findViewById(R.id.iv_late_resign);

        // Started in the constructor, so the stage animation runs on every cell regardless of its
        // sign-in state.
        mItemStageSvga.setLoops(Integer.MAX_VALUE);
        mItemStageSvga.loadFromAsset("svga/activitycenter/item_stage.svga");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_seven_signin_large_item;
    }

    @Override
    public void refreshView(int currentDay, SignInStateInfoV2 signInStateInfo) {
        // Converts the 1-based day to a list index. The list must hold at least currentDay
        // rewards.
        RewardInfo rewardInfo = signInStateInfo.getRewardList().get(currentDay - 1);
        mTvItemDesc.setText(rewardInfo.name);
        ImageLoaderUtil.loadNormalImage(rewardInfo.imgUrl, mIvRewardItem);
        int finishDay = signInStateInfo.checkin_day;
        // Example: with checkin_day 2, today signed and an unsigned day left, days 1–2 are dimmed
        // and owned, day 3 shows the late make-up mark, and days 4–7 are plain.
        if (finishDay >= currentDay) {
            // A semi-transparent black filter dims the reward image of claimed days.
            mIvRewardItem.setColorFilter(new PorterDuffColorFilter(0x4D000000, PorterDuff.Mode.SRC_ATOP));
            mIvOwned.setVisibility(View.VISIBLE);
            mIvItemReceived.setVisibility(View.GONE);
            mIvLateResign.setVisibility(View.GONE);
        } else if (currentDay == finishDay + 1 && signInStateInfo.hasUnSignedDay()) {
            // The filter is cleared in every other branch because the same cell is refreshed again
            // and may have been dimmed before.
            mIvRewardItem.setColorFilter(null);
            mIvOwned.setVisibility(View.GONE);
            // If today is already signed, the next day can only be a paid make-up, so the late
            // mark replaces the claimable mark.
            if (signInStateInfo.checkin_today) {
                mIvItemReceived.setVisibility(View.GONE);
                mIvLateResign.setVisibility(View.VISIBLE);
            } else {
                mIvItemReceived.setVisibility(View.VISIBLE);
                mIvLateResign.setVisibility(View.GONE);
            }
        } else {
            mIvRewardItem.setColorFilter(null);
            mIvOwned.setVisibility(View.GONE);
            mIvItemReceived.setVisibility(View.GONE);
            mIvLateResign.setVisibility(View.GONE);
        }
    }
}
