/*
 * Draws one large day cell: a looping stage animation, the reward image, its description, and one
 * of three states chosen from the signed-day count. Days already counted are dimmed and show the
 * owned mark. The next day shows the receivable mark while today is unsigned. Any other day shows
 * neither mark.
 */
package com.talvavia.snake.module.activitycenter.signin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

public class SignInLargeItemView extends SignInItemView {

    private final SVGABaseView itemStageSvga;
    private final ImageView itemRewardImg;
    private final ImageView itemReceivedImg;
    private final ImageView itemOwnedImg;
    private final TextView itemDescTv;

    public SignInLargeItemView(@NonNull Context context) {
        this(context, null);
    }

    public SignInLargeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInLargeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemStageSvga = findViewById(R.id.item_stage_svga);
        itemRewardImg = findViewById(R.id.item_reward_img);
        itemReceivedImg = findViewById(R.id.item_received_img);
        itemOwnedImg = findViewById(R.id.item_owned_img);
        itemDescTv = findViewById(R.id.item_reward_desc_tv);

        // Integer.MAX_VALUE loops, so the stage animation runs continuously in practice.
        itemStageSvga.setLoops(Integer.MAX_VALUE);
        itemStageSvga.loadFromAsset("svga/activitycenter/item_stage.svga");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_seven_signin_large_item;
    }

    @Override
    public void refreshView(boolean isSignIn, int days, SignInStateInfo.SpecialReward reward) {
        itemDescTv.setText(reward.description);
        ImageLoaderUtil.loadNormalImage(reward.url, itemRewardImg);
        // A translucent black filter dims claimed rewards. With days = 3 and today unsigned: days
        // 1–3 are owned, day 4 is receivable, days 5–7 are plain. If today is signed, day 4 is
        // plain as well.
        if (days >= reward.day) {
            //已领取
            itemRewardImg.setColorFilter(new PorterDuffColorFilter(
                    Color.parseColor("#4D000000"), PorterDuff.Mode.SRC_ATOP));
            itemOwnedImg.setVisibility(View.VISIBLE);
            itemReceivedImg.setVisibility(View.GONE);
        } else if (!isSignIn && days + 1 == reward.day) {
            //可领取
            itemRewardImg.setColorFilter(null);
            itemOwnedImg.setVisibility(View.GONE);
            itemReceivedImg.setVisibility(View.VISIBLE);
        } else {
            //未领取
            itemRewardImg.setColorFilter(null);
            itemOwnedImg.setVisibility(View.GONE);
            itemReceivedImg.setVisibility(View.GONE);
        }
    }
}
