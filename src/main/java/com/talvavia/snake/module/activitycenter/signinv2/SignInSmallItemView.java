/*
 * Draws one day cell of the sign-in reward strip. It binds a 1-based day number and the server
 * state to a reward image and label, an owned mark, a looping "claimable" animation and a late
 * make-up tag. Child views are resolved once in the constructor and reused on every refreshView.
 * refreshView picks one of three looks by comparing the day to checkin_day.
 */
package com.talvavia.snake.module.activitycenter.signinv2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfoV2;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

public class SignInSmallItemView extends SignInItemView {
    /**
     * This asset is played in an endless loop only on the cell that can be claimed now.
     */
    private static final String SVGA_SMALL_ITEM_RECEIVE = "svga/activitycenter/item_receive.svga";

    private ConstraintLayout mItemView;
    private ImageView mIvItem;
    private TextView mTvItemDay;
    private TextView mTvItemDesc;
    private ImageView mIvOwned;
    private SVGABaseView mItemReceivedSVGA; //「可领取」标签
    private ImageView mIvLateResign;        //迟到的补签标签

    public SignInSmallItemView(@NonNull Context context) {
        this(context, null);
    }

    public SignInSmallItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each child view is looked up once here. Every id must exist in the layout returned by
     * getLayoutResId, or its field stays null.
     */
    public SignInSmallItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemView = findViewById(R.id.item_view);
        mIvItem = findViewById(R.id.item_img);
        mTvItemDay = findViewById(R.id.item_day_tv);
        mTvItemDesc = findViewById(R.id.item_desc_tv);
        mIvOwned = findViewById(R.id.item_own_img);
        mItemReceivedSVGA = findViewById(R.id.item_received_svga);

        mIvLateResign = findViewById(R.id.iv_late_resign);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_seven_signin_small_item;
    }

    /**
     * 刷新布局
     */
    @Override
    public void refreshView(int day, SignInStateInfoV2 signInStateInfo) {
        mTvItemDay.setText(ResHelper.getString(R.string.sk_number_i_day, day));

        // day is 1-based, so day 1 reads index 0. A day outside 1 to the list size throws
        // IndexOutOfBoundsException.
        RewardInfo info = signInStateInfo.getRewardList().get(day - 1);
        ImageLoaderUtil.loadNormalImage(info.imgUrl, mIvItem);
        mTvItemDesc.setText(getRewardNameWithNum(info));

        int signedDay = signInStateInfo.checkin_day;
        // Example: with checkin_day 3, days 1 to 3 show as owned, day 4 is the candidate for the
        // next claim, and day 5 and later are plain. Each branch sets all four indicators, because
        // the same view can be rebound with a different state.
        if (signedDay >= day) {
            //已领
            mItemView.setBackgroundResource(R.drawable.ic_sign_in_small_normal_bg);
            mIvOwned.setVisibility(View.VISIBLE);
            // The animation is stopped before the view is hidden, so a loop started while the cell
            // was claimable does not keep running after a rebind.
            mItemReceivedSVGA.stopAnimation(true);
            mItemReceivedSVGA.setVisibility(View.GONE);
            mIvLateResign.setVisibility(View.GONE);
        } else if (day == signedDay + 1 && signInStateInfo.hasUnSignedDay()) {
            //未领，当前可领的
            mIvOwned.setVisibility(View.GONE);
            // The next cell counts as current only while unsigned days remain. If today's sign-in
            // is already done, it shows the late make-up tag instead of the animation.
            if (signInStateInfo.checkin_today) {
                //今天已完成签到/补签
                mItemView.setBackgroundResource(R.drawable.ic_sign_in_small_normal_bg);
                mItemReceivedSVGA.stopAnimation(true);
                mItemReceivedSVGA.setVisibility(View.GONE);

                mIvLateResign.setVisibility(View.VISIBLE);
            } else {
                mItemView.setBackgroundResource(R.drawable.ic_sign_in_small_receive_bg);
                mItemReceivedSVGA.setVisibility(View.VISIBLE);
                // Integer.MAX_VALUE loops make the claim animation effectively endless until
                // stopAnimation is called.
                mItemReceivedSVGA.setLoops(Integer.MAX_VALUE);
                mItemReceivedSVGA.loadFromAsset(SVGA_SMALL_ITEM_RECEIVE);

                mIvLateResign.setVisibility(View.GONE);
            }
        } else {
            //未领，今天不可领的
            mItemView.setBackgroundResource(R.drawable.ic_sign_in_small_normal_bg);
            mIvOwned.setVisibility(View.GONE);
            mIvLateResign.setVisibility(View.GONE);
            mItemReceivedSVGA.stopAnimation(true);
            mItemReceivedSVGA.setVisibility(View.GONE);
        }
    }
}
