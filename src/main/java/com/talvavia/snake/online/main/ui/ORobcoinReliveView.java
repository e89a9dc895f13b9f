/*
 * Revive panel for the coin-grab mode. refresh caches the revive cost, the revive length and the
 * self snake's revive count from the local GamerInfo. The relive button sends a revive request
 * with that length. onRelive then handles the server result: on 200 it posts a score-change event,
 * and otherwise it shows watching again along with an insufficient-coin dialog or a toast. While
 * attached, the view listens for score changes and feeds ORobcoinRender an adjusted happy-coin
 * value. Hiding and showing go through gameInfoView, so setGameInfoView must be called before
 * either button is used.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.game.RelayApi;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.online.eventbus.event.RobCoinScoreChangeEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.robcoin.ORobcoinRender;
import com.talvavia.snake.online.robcoin.ORobcoinUtil;
import com.talvavia.snake.online.robcoin.ui.RobCoinTool;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 复活界面
 */
public class ORobcoinReliveView extends FrameLayout {

    /**
     * Injected through setGameInfoView; hideRelive and visibleRelive use it.
     */
    private OGameInfoView gameInfoView;
    public OWatchChooseView watchChooseView;
    private TextView reliveCoinTx;
    private View reliveBt,returnBt;

    public ORobcoinReliveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setGameInfoView(OGameInfoView gameInfoView) {
        this.gameInfoView = gameInfoView;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ol_robcoin_relive, this, true);
        watchChooseView = findViewById(R.id.ol_game_robcoin_watch);
        reliveCoinTx = findViewById(R.id.ol_game_robcoin_relive_coin);

        reliveBt = findViewById(R.id.ol_game_robcoin_relive_lay);
        returnBt = findViewById(R.id.ol_game_robcoin_return_bt);

        reliveBt.setOnClickListener(new SingleClickListener(2000) {
            @Override
            public void onClicked(View v) {
                doRevive();
            }
        });

        returnBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExist();
            }
        });
    }

    /**
     * Cached by refresh and zero until it has run. length is sent with the revive request, and
     * coinCost * revivalCount offsets the coin values in onRelive and onRobcoinCoinChange.
     */
    private int coinCost,length,revivalCount;

    public void doExist() {
        hideRelive();
        OGameActivity.exitGame(null);
    }

    /**
     * Registering on attach and unregistering on detach means score events reach this view only
     * while it is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void doRevive() {
        // A revive is sent only when user_state is 2. In any other state the button just hides the
        // panel.
        if (GameStatus.user_state != 2) {
            hideRelive();
            return;
        }

        final ORobcoinReliveView _this = this;
        // Success hides the panel and sets need_reshow_revive. onRelive sets that flag back to
        // false for any result code.
        RelayApi.revivalRobcoin(length, new PidHandler.Callback() {
            @Override
            public void onSuccess(Object o) {
                _this.hideRelive();
                GameStatus.need_reshow_revive = true;
            }
            @Override
            public void onFail(TCPError error) {
                ToastUtil.show(error.desc);
            }
        });
    }

    /**
     * irt 200 means success. The posted coin value is the total minus what revives have cost.
     * Example: total 5000, revivalCount 2, coinCost 300 posts 4400.
     */
    public void onRelive(int irt, String desc) {
        if (irt == 200) {
            GameStatus.need_reshow_revive = false;
            long robcoinSelfTotalVal = RobCoinManager.getInstance().getTotalHappyCoinVal();
            long happyCoin = robcoinSelfTotalVal - (long) revivalCount * coinCost;

            RobCoinScoreChangeEvent event = new RobCoinScoreChangeEvent();
            event.happyCoin = happyCoin;
            EventBus.getDefault().post(event);
        } else {
            GameStatus.need_reshow_revive = false;
            // On failure the panel is shown again through startWatching.
            visibleRelive();

            // desc must be non-null. Only the insufficient-coin message leads to the purchase
            // dialog and the return button.
            boolean notEnough = desc.contains("欢乐币不够");
            Log.i("revival","desc=" +desc+"    "+notEnough);
            if(notEnough) {
                // The balance passed is ORobcoinRender.happyCoin minus the revive spend, cast to
                // int. Example: 1000 - 2*300 = 400.
                RobCoinTool.showCoinInsufficient(getContext(), GameStatus.gameInfo.robcoin_level == 1,coinCost,(int)(ORobcoinRender.happyCoin-revivalCount*coinCost));
                returnBt.setVisibility(VISIBLE);
            } else {
                ToastUtil.show(desc);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRobcoinCoinChange(RobCoinScoreChangeEvent event) {
        // Events are ignored while the view is hidden, before any gamer info exists, or when
        // happyCoin is -1.
        if(this.getVisibility() != VISIBLE) {return;}
        if(GameStatus.gameInfo.gamerInfos.isEmpty()) return;
        if(event.happyCoin == -1) return;
        // Adds the revive spend back, which undoes the subtraction in onRelive. Example: an event
        // of 4400 with coinCost 300 and revivalCount 2 sets 5000.
        ORobcoinRender.setNewHappyCoin((long) (Float.valueOf(event.happyCoin) + coinCost * revivalCount));
    }


    public void refresh(OSnakeInfo snakeInfo) {
        // A self snake whose uid is not the logged-in uid triggers the kicked-offline toast, but
        // its values are still cached below.
        if(snakeInfo != null && !LoginHelper.getUid().equals(snakeInfo.uid)) {
            ToastUtil.show("您已被挤下线");
        }
        if(snakeInfo == null) {return;}
        if(GameStatus.gameInfo.gamerInfos.isEmpty()) return;
        // getSelfNum is treated as 1-based, hence the - 1 when indexing gamerInfos.
        GamerInfo gamerInfo = GameStatus.gameInfo.gamerInfos.get(GameStatus.gameInfo.getSelfNum() - 1);

        coinCost = gamerInfo.robcoin_count;
        length = gamerInfo.robcoin_len;
        revivalCount = snakeInfo.reliveCount;
        reliveCoinTx.setText(ORobcoinUtil.decorateCoinNumber(coinCost,false)+" 复活");
        // The return button stays hidden until an insufficient-coin failure in onRelive shows it.
        returnBt.setVisibility(GONE);
    }


    private void hideRelive() {
        gameInfoView.stopWatching();
    }

    private void visibleRelive() {
        gameInfoView.startWatching();
    }
}
