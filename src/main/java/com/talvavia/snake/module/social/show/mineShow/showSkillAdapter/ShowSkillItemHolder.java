/*
 * Shows one skill row: the skill name looked up from its type and the current value. When a
 * different next-level value exists, it also shows an arrow followed by that value.
 */
package com.talvavia.snake.module.social.show.mineShow.showSkillAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.show.ShowSkillBuffModel;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.manager.social.show.ShowConfigManager;

public class ShowSkillItemHolder extends RecyclerView.ViewHolder {
    private TextView rewardItemCurrentTv;
    private ImageView rewardItemArrowImg;
    private TextView rewardItemNextTv;
    private TextView rewardItemNameTv;

    public ShowSkillItemHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(View itemView) {
        rewardItemCurrentTv = (TextView) itemView.findViewById(R.id.reward_item_current_tv);
        rewardItemArrowImg = (ImageView) itemView.findViewById(R.id.reward_item_arrow_img);
        rewardItemNextTv = (TextView) itemView.findViewById(R.id.reward_item_next_tv);
        rewardItemNameTv = (TextView) itemView.findViewById(R.id.reward_item_name_tv);
    }

    /**
     * skillBuffModel must not be null, while nextModel may be null.
     */
    public void show(final ShowSkillBuffModel skillBuffModel, ShowSkillBuffModel nextModel) {
        rewardItemCurrentTv.setText(skillBuffModel.valueText);
        rewardItemNameTv.setText(ShowConfigManager.getInstance().getSkillName(skillBuffModel.type));
        // The arrow and next value are hidden when there is no next entry or its text equals the
        // current text. For example, "+5%" and "+5%" hide them, while "+5%" and "+8%" show both.
        if( nextModel == null || StringUtil.equal(skillBuffModel.valueText, nextModel.valueText)) {
            rewardItemArrowImg.setVisibility(View.GONE);
            rewardItemNextTv.setVisibility(View.GONE);
        } else {
            rewardItemArrowImg.setVisibility(View.VISIBLE);
            rewardItemNextTv.setVisibility(View.VISIBLE);
            rewardItemNextTv.setText(nextModel.valueText);
        }
    }
}
