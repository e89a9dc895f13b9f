/*
 * Fills one reward row with an icon and a caption, using bundled drawables for two fixed reward
 * types and a remote image plus the reward's own name for any other type.
 */
package com.talvavia.snake.module.phone.bindphone.reward;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.reward.RewardImageLoadHelper;

public class RewardViewHolder extends RecyclerView.ViewHolder {

    private ImageView dialogRewardImg;
    private TextView dialogRewardTv;

    public RewardViewHolder(@NonNull View itemView) {
        super(itemView);

        dialogRewardImg =  itemView.findViewById(R.id.dialog_reward_img);
        dialogRewardTv =  itemView.findViewById(R.id.dialog_reward_tv);
    }

    /**
     * Type 1 and type 2 use bundled drawables and fixed labels, and every other type loads imgUrl
     * through RewardImageLoadHelper. Each caption joins a label and num with an x, so name "Gem"
     * with num 5 gives "Gemx5".
     */
    public void setData(RewardInfo info) {
        if (info.type == 1) {
            dialogRewardImg.setImageResource(R.drawable.bind_coin);
            dialogRewardTv.setText(String.format("金币x%d", info.num));
        } else if (info.type == 2) {
            dialogRewardImg.setImageResource(R.drawable.bind_apple);
            dialogRewardTv.setText(String.format("苹果x%d", info.num));
        } else {
            RewardImageLoadHelper.loadImage(dialogRewardImg, info.imgUrl);
            dialogRewardTv.setText(String.format("%sx%d", info.name, info.num));
        }
    }

}
