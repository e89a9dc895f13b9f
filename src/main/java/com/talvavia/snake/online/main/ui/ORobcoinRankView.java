/*
 * Shows up to three living snakes with the most coins. refresh gathers alive player snakes, plus
 * alive AI snakes not flagged isBigAi, into a reused list. It sorts them by coin, fills the three
 * fixed rows through updateItem, hides unused rows, then empties the list. AI rows take their
 * avatar from a local uid lookup table. Player rows fetch the user asynchronously, and each row
 * stores its current uid so that late replies for a snake no longer shown are ignored.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.robcoin.ORobcoinUtil;
import com.talvavia.snake.online.robcoin.ui.RobCoinTool;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * @decs: ORobcoinRankView  1. 显示 3个最有钱的人
 */
public class ORobcoinRankView extends FrameLayout {
    /**
     * Views for one ranked row, plus the uid of the snake it shows now. updateItem rewrites uid
     * each time so async avatar callbacks can check the row still belongs to the same player.
     */
    private class ViewHolder {
        ViewGroup lay;
        HeadIconView headIcon;
        TextView nameTx, moneyTx,titleName;
        ImageView titleBg;
        String uid;
    }

    private ViewHolder viewHolder0 = new ViewHolder();
    private ViewHolder viewHolder1 = new ViewHolder();
    private ViewHolder viewHolder2 = new ViewHolder();
    /**
     * Index 0, 1 and 2 are first, second and third place, matching the order refresh fills them.
     */
    private ViewHolder viewHolders[] = {viewHolder0,viewHolder1,viewHolder2};
    /**
     * Scratch list, filled and cleared within each refresh call.
     */
    private ArrayList<OSnakeInfo> rankSnakes = new ArrayList<>();
    /**
     * o2 - o1 orders descending by coin. Collections.sort is stable and players are added before
     * AI snakes, so on equal coins a player ranks above an AI.
     */
    private Comparator<OSnakeInfo> comparator = (o1, o2) -> o2.coin - o1.coin; // sort by coin point descending

    public ORobcoinRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.online_robcoin_rank, this, true);
        viewHolder0.lay = findViewById(R.id.online_robcoin_rank_first_lay);
        viewHolder0.headIcon = findViewById(R.id.online_robcoin_rank_first_headicon);
        viewHolder0.nameTx = findViewById(R.id.online_robcoin_rank_first_name);
        viewHolder0.moneyTx = findViewById(R.id.online_robcoin_rank_first_money);
        viewHolder0.titleBg = findViewById(R.id.online_robcoin_rank_first_rank_bg);
        viewHolder0.titleName = findViewById(R.id.online_robcoin_rank_first_rank_title);

        viewHolder1.lay = findViewById(R.id.online_robcoin_rank_second_lay);
        viewHolder1.headIcon = findViewById(R.id.online_robcoin_rank_second_headicon);
        viewHolder1.nameTx = findViewById(R.id.online_robcoin_rank_second_name);
        viewHolder1.moneyTx = findViewById(R.id.online_robcoin_rank_second_money);
        viewHolder1.titleBg = findViewById(R.id.online_robcoin_rank_second_rank_bg);
        viewHolder1.titleName = findViewById(R.id.online_robcoin_rank_second_rank_title);

        viewHolder2.lay = findViewById(R.id.online_robcoin_rank_third_lay);
        viewHolder2.headIcon = findViewById(R.id.online_robcoin_rank_third_headicon);
        viewHolder2.nameTx = findViewById(R.id.online_robcoin_rank_third_name);
        viewHolder2.moneyTx = findViewById(R.id.online_robcoin_rank_third_money);
        viewHolder2.titleBg = findViewById(R.id.online_robcoin_rank_third_rank_bg);
        viewHolder2.titleName = findViewById(R.id.online_robcoin_rank_third_rank_title);
    }

    /**
     * The row is made visible first because an earlier refresh may have set it GONE when there
     * were fewer than three candidates.
     */
    private void updateItem(ViewHolder viewHolder, OSnakeInfo snakeInfo) {
        viewHolder.lay.setVisibility(VISIBLE);
        viewHolder.moneyTx.setText(ORobcoinUtil.decorateCoinNumber(snakeInfo.coin,true));

        viewHolder.nameTx.setText(snakeInfo.name);
        String uid = snakeInfo.uid;
        viewHolder.uid = uid;

        if(snakeInfo.isSnakeAi) {
            // AI snakes take their avatar from uidToFakeRobcoinUsers by uid rather than from the
            // user service, so the AI uid has to be present in that map.
            int intId = ORobcoinUtil.uidToFakeRobcoinUsers.get(uid).avatarResId;
            // The head icon is reset before the avatar is set, since the same row is reused for
            // whichever snake holds that rank.
            viewHolder.headIcon.reset();
            viewHolder.headIcon.updateOnlyAvatar(intId);

            // 称号
            ImageLoaderUtil.loadNormalImage(RobCoinTool.convertTitleBgUrl(Integer.MAX_VALUE,0), viewHolder.titleBg);
            // AI titles always use Integer.MAX_VALUE with 0 coins, the same arguments a non-top
            // player with zero coins would get.
            viewHolder.titleName.setText(RobCoinTool.converTitle(Integer.MAX_VALUE,0));
        } else {
            // The reply can arrive after later refreshes have moved another snake into this row,
            // so onSuccess compares against viewHolder.uid.
            UserManager.getInstance().getUserInfo(uid, new UserInfoCallback() {
                @Override
                public void onSuccess(Person user) {
                    // A reply whose uid differs from the one requested, or from the row's current uid, is dropped.
                    if(!uid.equals(user.uid) || !uid.equals(viewHolder.uid)) return;
                    viewHolder.headIcon.update(user);
                }

                // On failure the row keeps whatever avatar it had before.
                @Override
                public void onFail(String err) {

                }
            });

            // Only the player whose uid matches getGlobalTopUid gets 0 here.
            int maxVal = 0;
            // maxVal stays 0 only when this row's player holds the global top uid. Otherwise it is
            // Integer.MAX_VALUE.
            if(!uid.equals(RobCoinManager.getInstance().getGlobalTopUid())) maxVal = Integer.MAX_VALUE;

            // Title coins are the total coin plus the current coin, minus the stake per revive.
            // Example: robcoinTotalCoin 1000, coin 250, reliveCount 2, robcoinInitCoin 100 gives
            // 1050.
            float happyCoin = snakeInfo.robcoinTotalCoin + snakeInfo.coin - snakeInfo.reliveCount * snakeInfo.robcoinInitCoin;
            ImageLoaderUtil.loadNormalImage(RobCoinTool.convertTitleBgUrl(maxVal,happyCoin), viewHolder.titleBg);
            viewHolder.titleName.setText(RobCoinTool.converTitle(maxVal,happyCoin));
        }

    }

    /**
     * Both arrays and their elements must be non-null. Dead snakes are left out of the ranking.
     */
    public void refresh(OSnakeInfo[] snakeInfos,OSnakeInfo[] aiSnakeInfos) {
        for(int i = 0;i<snakeInfos.length;++i) {
            if(snakeInfos[i].isAlive) rankSnakes.add(snakeInfos[i]);
        }
        for(int i = 0;i<aiSnakeInfos.length;++i) {
            if(aiSnakeInfos[i].isBigAi) continue;
            if(aiSnakeInfos[i].isAlive) rankSnakes.add(aiSnakeInfos[i]);
        }
        Collections.sort(rankSnakes,comparator);

        // With fewer than three candidates, the trailing rows are hidden. For example, two alive
        // snakes fill rows 0 and 1 and hide row 2.
        for(int i = 0;i < 3; ++i) {
            if(rankSnakes.size() > i) {
                updateItem(viewHolders[i],rankSnakes.get(i));
            } else {
                viewHolders[i].lay.setVisibility(GONE);
            }
        }

        // Emptied here so the next call does not rank snakes left over from this one.
        rankSnakes.clear();
    }

}
