/*
 * Vertical layout that stacks a reward icon, with its count, above the reward's name. setData
 * stores the reward and fills both children.
 */
package com.talvavia.snake.module.reward.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.widget.percentlayout.PercentLinearLayout;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.reward.R;

public class RewardWithNameView extends PercentLinearLayout {
    private TextView rewardItemNameView;
    private RewardWithNumView rewardItemIconView;

    /**
     * Last reward passed to setData, kept even when null.
     */
    private RewardInfo rewardInfo;

    public RewardWithNameView(Context context) {
        this(context, null);
    }

    public RewardWithNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Orientation and clipping are set after inflation. Turning clipping off lets content such
        // as RewardWithNumView's enlarged background draw outside its bounds.
        setOrientation(VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void initView() {
        LinearLayout.inflate(getContext(), R.layout.reward_item_base_with_name_view, this);
        rewardItemIconView = (RewardWithNumView) findViewById(R.id.reward_item_icon_view);
        rewardItemNameView = (TextView) findViewById(R.id.reward_item_name_view);
    }

    public RewardInfo getRewardInfo() {
        return rewardInfo;
    }

    public void setData(RewardInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
        // A null reward is stored, but the children keep whatever they showed before.
        if (rewardInfo == null) return;
        // Uses the default icon display: the single count with an "x " prefix.
        rewardItemIconView.show(rewardInfo);
        rewardItemNameView.setText(rewardInfo.name);
    }
}
