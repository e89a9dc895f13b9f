/*
 * Binds leaderboard rows, filling in the rank label, avatar, name, title and income for each
 * entry. The rank type set through setRankType decides which value drives the title: type 1 uses
 * happycoin, and any other type, including the default 0, uses score. Call setRankType before
 * refreshing, so rows bind with the intended type.
 */
package com.talvavia.snake.online.robcoin.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.abslistview.CommonAdapter;
import com.talvavia.snake.lib.widget.adapter.abslistview.ViewHolder;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankDeatils;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.robcoin.ui.RobCoinTool;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;

import java.util.List;

public class RobCoinRankAdapter extends CommonAdapter<RobCoinRankDeatils> {

    /**
     * Stays 0 until setRankType is called.
     */
    private int rankType;

    public RobCoinRankAdapter(Context mContext, List<RobCoinRankDeatils> datas) {
        super(mContext, R.layout.robcoin_rank_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, RobCoinRankDeatils item, int position) {

        TextView tvRankIndex = holder.getView(R.id.tv_rank_index);
        ImageView ivRankIndex = holder.getView(R.id.iv_rank_index);
        HeadIconView headIconView = holder.getView(R.id.icon_rank_header);
        ImageView ivTitleBg = holder.getView(R.id.iv_title_bg);
        TextView tvRankTitle = holder.getView(R.id.tv_rank_title);
        TextView tvUserName = holder.getView(R.id.tv_user_name);
        TextView tvIncome = holder.getView(R.id.tv_income);
        long score = item.score;
        if (rankType == 1) {
            score = item.happycoin;
        }
        headIconView.update(item);
        //自己的排名，名称要替换,有可能成功修改了名字
        if (item.uid.equals(LoginHelper.getUid())) {
            tvUserName.setText(UserManager.getInstance().getLocalUser(item.uid).nickname);
        } else {
            tvUserName.setText(item.nickname);
        }

        // Both the title background and the title text take the row position together with the
        // chosen score.
        ImageLoaderUtil.loadNormalImage(RobCoinTool.convertTitleBgUrl(position, score), ivTitleBg);
        tvRankTitle.setText(RobCoinTool.converTitle(position, score));
        // The rank label is driven only by the row position, so the list must already be in rank
        // order.
        RobCoinTool.displayRankIndexLabel(position, tvRankIndex, ivRankIndex);
        RobCoinTool.displayCurrentTypeScore(rankType, item.score, tvIncome);
    }

    /**
     * Does not refresh by itself; the new type applies to rows bound afterwards.
     */
    public void setRankType(int type) {
        this.rankType = type;
    }
}
