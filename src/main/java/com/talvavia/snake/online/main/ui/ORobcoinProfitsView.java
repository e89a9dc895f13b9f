/*
 * Shows the local player's net earning and total assets in the coin-grab mode. The array form of
 * refresh finds the first snake flagged as self and hands it to refresh(OSnakeInfo). That method
 * works out both figures and pushes them through the two setters. When no self snake is found, the
 * info is null, so clear sets both figures to zero. Each net-earning update replays a short pop
 * animation and recolours the text by the sign of the value.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.robcoin.ORobcoinRender;
import com.talvavia.snake.online.robcoin.ORobcoinUtil;

/**
 * @decs: ORobcoinProfitsView
 * 1. 显示 应得，和获得
 */
public class ORobcoinProfitsView extends FrameLayout {

    private TextView netEarningTx,totalAssetsTx;
    /**
     * Built once in init and reused by every setNetEarning call.
     */
    private AnimationSet netEarningAnimation;

    /**
     * Text colours for a negative, zero and positive net earning.
     */
    private int negativeProfitColor = Color.parseColor("#05C70D");
    private int zeroProfitColor = Color.parseColor("#FFFFFF");
    private int positiveProfitColor = Color.parseColor("#FF5758");

    private int netEarning; // 净利润
    private long totalAssets; // 总资产

    public ORobcoinProfitsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the pop effect: a scale up to 1.15x over 100 ms, then a scale from 1.15x back to 1x
     * over 300 ms that starts after a 100 ms offset, for 400 ms in all. The pivot is the
     * horizontal centre and bottom edge (0.5, 1 relative to self), so the text grows upward.
     */
    private AnimationSet createNetEarningAnimation() {
        // false means the set does not share an interpolator, so each scale keeps its own
        // AccelerateDecelerateInterpolator.
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scale1 = new ScaleAnimation(1,1.15f,1,1.15f,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f,
                ScaleAnimation.RELATIVE_TO_SELF,1);
        scale1.setInterpolator(new AccelerateDecelerateInterpolator());
        scale1.setDuration(100);
        animationSet.addAnimation(scale1);

        ScaleAnimation scale2 = new ScaleAnimation(1.15f,1,1.15f,1,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f,
                ScaleAnimation.RELATIVE_TO_SELF,1);
        scale2.setInterpolator(new AccelerateDecelerateInterpolator());
        scale2.setDuration(300);
        scale2.setStartOffset(100);
        animationSet.addAnimation(scale2);
        return animationSet;
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated views become children of this FrameLayout, and the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.online_robcoin_profits,this,true);
        netEarningTx = findViewById(R.id.online_robcoin_profit_net_earning);
        totalAssetsTx = findViewById(R.id.online_robcoin_profit_total_assets);

        netEarningAnimation = createNetEarningAnimation();
    }

    /**
     * Goes through the normal setters, so zero still plays the pop and uses the zero colour.
     */
    public void clear() {
        setNetEarning(0);
        setTotalAssets(0);
    }

    public void refresh(OSnakeInfo[] snakeInfos) {
        OSnakeInfo selfInfo = null;
        // The first self snake wins. An empty array, or one with no self snake, leaves selfInfo
        // null, and the view is then cleared. Elements must be non-null.
        for(int i =0;i<snakeInfos.length;++i ) {
            if(snakeInfos[i].isSnakeSelf) {
                selfInfo = snakeInfos[i];
                break;
            }
        }
        refresh(selfInfo);
    }

    public void setNetEarning(int netEarning) {
        this.netEarning = netEarning;
        netEarningTx.setText(ORobcoinUtil.decorateCoinNumber(netEarning,true));

        // Clearing first restarts the shared animation on every update, even if the previous pop
        // is still running.
        netEarningTx.clearAnimation();
        netEarningTx.startAnimation(netEarningAnimation);

        if(netEarning > 0) {
            netEarningTx.setTextColor(positiveProfitColor);
        } else if(netEarning < 0) {
            netEarningTx.setTextColor(negativeProfitColor);
        }  else {
            netEarningTx.setTextColor(zeroProfitColor);
        }
    }

    public void setTotalAssets(long totalAssets) {
        this.totalAssets = totalAssets;
        totalAssetsTx.setText(ORobcoinUtil.decorateCoinNumber(totalAssets,false));
    }

    public void refresh(OSnakeInfo snakeInfo) {
        if(snakeInfo == null) {
            clear();
            return;
        }
        int initCoin = snakeInfo.robcoinInitCoin;
        // Net earning is the current coin minus the stake for the first life and for each revive.
        // Example: init 100, reliveCount 2, coin 250 gives 250 - 100*3 = -50, shown in the
        // negative colour.
        setNetEarning(snakeInfo.coin - initCoin * (snakeInfo.reliveCount + 1));
        // Total assets charge the stake only per revive, not for the first life. Example:
        // happyCoin 1000, coin 250, init 100, reliveCount 2 gives 1000 + 250 - 200 = 1050.
        setTotalAssets(ORobcoinRender.happyCoin + snakeInfo.coin - initCoin * snakeInfo.reliveCount);
    }
}
