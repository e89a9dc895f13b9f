/*
 * Renders one reward row. The icon widget shows the reward, and the name line carries its count.
 * Tapping the row opens a preview chosen by the reward's skin id and type.
 */
package com.talvavia.snake.module.social.show.mineShow.showRewardAdapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.reward.base.RewardWithNumView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class ShowRewardItemHolder extends RecyclerView.ViewHolder {
    private RewardWithNumView rewardItemIconView;
    private TextView rewardItemNameView;

    public ShowRewardItemHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(View itemView) {
        rewardItemIconView = (RewardWithNumView) itemView.findViewById(R.id.reward_item_icon_view);
        rewardItemNameView = (TextView) itemView.findViewById(R.id.reward_item_name_view);
    }

    /**
     * Runs on every bind, so the click listener is replaced each time and captures the reward now
     * shown, not one from an earlier bind of this recycled holder.
     */
    public void show(final RewardInfo rewardInfo) {
        rewardItemIconView.show(rewardInfo);
        // The icon's own count label is hidden because the count is shown in the name text
        // instead.
        rewardItemIconView.getRewardItemNumText().setVisibility(View.GONE);
        // A count below 1 is shown as 1. For example, num 0 gives "Namex1" and num 3 gives
        // "Namex3".
        rewardItemNameView.setText(rewardInfo.name + "x" +Math.max(rewardInfo.num,1) );
        itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                //预览皮肤
                PreViewHelper.showPreviewWithIdAndType(rewardInfo.skinId,rewardInfo.type,v.getContext());
            }
        });
    }
}
