/*
 * Custom view for a gift exchange entry. Either constructor inflates its layout into the view
 * itself. On refresh it passes the reward and highlight flag to the inner RewardItemView and shows
 * the reward's name.
 */
package com.talvavia.snake.module.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;

/**
 * 礼物兑换
 */
public class GiftRewardItem extends FrameLayout {

    private RewardItemView rewardItemView;
    private TextView promotionDesc;

    public GiftRewardItem(Context context) {
        super(context);
        initView();
    }

    public GiftRewardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        // Attaches the layout to this view, so the lookups below find its children.
        inflate(getContext(), R.layout.promotion_reward_item, this);
        rewardItemView = findViewById(R.id.reward_item);
        promotionDesc = findViewById(R.id.promotion_desc);
    }

    public void refreshView(RewardInfo reward, boolean isHighLight){
        // A null reward leaves the view as it was.
        if(null == reward){
            return;
        }
        showRewardViewByType(reward, isHighLight);
    }

    private void showRewardViewByType(RewardInfo reward, boolean isHighLight){
        rewardItemView.refresh(reward, isHighLight);
        promotionDesc.setText(reward.name);
    }
}
