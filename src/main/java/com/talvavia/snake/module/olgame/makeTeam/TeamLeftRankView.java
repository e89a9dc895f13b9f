/*
 * Image view that acts as a shortcut to the ranking screen: a tap calls UnityRankFragment.show
 * with the rank route and 0.
 */
package com.talvavia.snake.module.olgame.makeTeam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.module.rank.UnityRankFragment;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * 功能介绍 排行榜快速入口
 */

public class TeamLeftRankView extends ImageView {

    /**
     * Held in a field and attached in init, so every constructor path gets the same click action.
     */
    private OnClickListener onClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            UnityRankFragment.show(getContext(), "snake://rank", 0);
        }
    };

    /**
     * Only the constructor that takes attributes exists, so this view is created from layout XML.
     */
    public TeamLeftRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        this.setOnClickListener(onClickListener);
    }

}
