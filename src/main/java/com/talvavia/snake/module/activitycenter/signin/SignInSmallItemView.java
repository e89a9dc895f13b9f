/*
 * Shows one small reward cell of the older seven-day sign-in grid. It displays the reward's day,
 * image and description, then picks one of three looks from the signed-day count and today's
 * sign-in flag: already claimed, the claimable next day with a looping animation, or not yet
 * reached.
 */
package com.talvavia.snake.module.activitycenter.signin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

public class SignInSmallItemView extends  SignInItemView {

    private ConstraintLayout itemView;
    private ImageView itemImg;
    private TextView itemDayTv;
    private TextView itemDescTv;
    private ImageView itemOwnedImg;
    private SVGABaseView itemReceivedSVGA;

    public SignInSmallItemView(@NonNull Context context) {
        this(context, null);
    }

    public SignInSmallItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Looks up the child views once, after the superclass constructor has finished. refreshView
     * relies on these fields, so it must not be called before construction completes.
     */
    public SignInSmallItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemView = findViewById(R.id.item_view);
        itemImg = findViewById(R.id.item_img);
        itemDayTv = findViewById(R.id.item_day_tv);
        itemDescTv = findViewById(R.id.item_desc_tv);
        itemOwnedImg = findViewById(R.id.item_own_img);
        itemReceivedSVGA = findViewById(R.id.item_received_svga);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_seven_signin_small_item;
    }

    @Override
    public void refreshView(boolean isCheckedToday, int checkDay, SignInStateInfo.SpecialReward reward) {
        // The day label is always set from the reward's own day number, whatever state the cell
        // ends up in.
        itemDayTv.setText(String.format("第%d天", reward.day));
        ImageLoaderUtil.loadNormalImage(reward.url, itemImg);
        itemDescTv.setText(reward.description);
        // Example: with checkDay 3 and today not yet signed, days 1–3 show the owned mark, day 4
        // animates as claimable, and days 5–7 stay plain.
        if (checkDay >= reward.day) {
            itemView.setBackgroundResource(R.drawable.ic_sign_in_small_normal_bg);
            itemOwnedImg.setVisibility(View.VISIBLE);
            // The animation is stopped, not just hidden, so a cell that was claimable before a
            // refresh doesn't keep animating off-screen.
            itemReceivedSVGA.stopAnimation(true);
            itemReceivedSVGA.setVisibility(View.GONE);
        } else {
            // Only the day right after the last signed day is claimable, and only while today is
            // unsigned. Once today is signed, that day falls to the plain branch below.
            if (!isCheckedToday && checkDay + 1 == reward.day) {
                itemView.setBackgroundResource(R.drawable.ic_sign_in_small_receive_bg);
                itemOwnedImg.setVisibility(View.GONE);
                itemReceivedSVGA.setVisibility(View.VISIBLE);
                // Integer.MAX_VALUE loops makes the animation repeat for as long as the cell stays
                // claimable.
                itemReceivedSVGA.setLoops(Integer.MAX_VALUE);
                itemReceivedSVGA.loadFromAsset("svga/activitycenter/item_receive.svga");
            } else {
                itemView.setBackgroundResource(R.drawable.ic_sign_in_small_normal_bg);
                itemOwnedImg.setVisibility(View.GONE);
                itemReceivedSVGA.stopAnimation(true);
                itemReceivedSVGA.setVisibility(View.GONE);
            }
        }
    }
}
