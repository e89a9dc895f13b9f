/*
 * Shows a single paid revive option, apples or revival coins, priced by OffGameRevivePackManager
 * for a given revive count, and runs the revive through that manager when tapped. refresh must be
 * called first, because it sets the gameType and reviveCount that doRevive later passes on. Each
 * result is forwarded to the callback set with setRevivalCallback, and the click throttle is
 * cleared on every result so the button can be pressed again.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.module.game.logic.OffGameRevivalHelper;
import com.talvavia.snake.module.game.logic.OffGameRevivePackManager;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class GameReviveButton extends FrameLayout {
    private TextView appleRevivalCountTv;
    private TextView revivalCoinCountTv;
    private FrameLayout appleRevivalBt;
    private FrameLayout revivalCoinBt;
    private IReviveCallback callback;
    private IReviveClickback clickCallback;
    private int gameType;
    private int reviveCount;
    /**
     * Notifies clickCallback before reviving, which the dialog uses to pause its countdown. It
     * then maps the tapped view to revive type 1 for apples or 2 for coins, with 1 as the default.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            if (clickCallback != null) {
                clickCallback.onButtonClick();
            }

            int reviveType = 1;
            if (view == appleRevivalBt) {
                reviveType = 1;
            } else if(view == revivalCoinBt){
                reviveType = 2;
            }
            doRevive(reviveType);
        }
    };

    public GameReviveButton(@NonNull Context context) {
        super(context);
        initView();
    }

    public GameReviveButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.game_revive_button, this);
        appleRevivalBt = (FrameLayout) findViewById(R.id.apple_revival_bt);
        appleRevivalCountTv = (TextView) findViewById(R.id.apple_revival_count_tv);
        revivalCoinBt = (FrameLayout) findViewById(R.id.revival_coin_bt);
        revivalCoinCountTv = (TextView) findViewById(R.id.revival_coin_count_tv);

        // Repeat taps within the 3000 interval are throttled; doRevive clears the timestamp as
        // soon as the manager reports a result.
        clickListener.setInterval(3000);
        appleRevivalBt.setOnClickListener(clickListener); // 苹果
        revivalCoinBt.setOnClickListener(clickListener); // 复活币

        TouchEffectUtil.addTouchEffect(appleRevivalBt);
        TouchEffectUtil.addTouchEffect(revivalCoinBt);
    }

    /**
     * 使用苹果复活的方式
     */
    private void showAppleReviveUI(int gameType, int reviveCount) {
        appleRevivalBt.setVisibility(VISIBLE);
        revivalCoinBt.setVisibility(GONE);

        // The label shows the apple price returned for this game type and revive count.
        int apple = OffGameRevivePackManager.getRequiredApple(gameType, reviveCount);
        appleRevivalCountTv.setText(String.format("X%d 复活", apple));
    }

    /**
     * 使用复活币的方式
     */
    private void showRevivalCoinReviveUI(int gameType, int reviveCount) {
        appleRevivalBt.setVisibility(GONE);
        revivalCoinBt.setVisibility(VISIBLE);

        int revivalCoinRequire = OffGameRevivePackManager.getRequiredRevivalCoin(gameType, reviveCount);
        revivalCoinCountTv.setText(String.format("X%d 复活", revivalCoinRequire));
    }

    /**
     * Stores the type and count for the next doRevive, then shows exactly one of the two buttons.
     */
    public void refresh(int gameType, int reviveCount) {
        this.gameType = gameType;
        this.reviveCount = reviveCount;

        boolean revivalCountSupport = OffGameRevivePackManager.isRevivalCoinSupport(gameType, reviveCount);
        boolean revivalCountEnough = revivalCountSupport && OffGameRevivePackManager.isRevivalCoinEnough(gameType, reviveCount);

        boolean appleSupport = OffGameRevivePackManager.isRevivalAppleSupport(gameType, reviveCount);
        boolean appleEnough = appleSupport && OffGameRevivePackManager.isRevivalAppleEnough(gameType, reviveCount);

        // Game type 8 shows coins only if coins are supported and enough; otherwise it shows
        // apples, even when apples fall short.
        if (gameType == 8) {
            if(OffGameRevivePackManager.isRevivalCoinSupport(gameType, reviveCount) && OffGameRevivePackManager.isRevivalCoinEnough(gameType, reviveCount)){
                showRevivalCoinReviveUI(gameType, reviveCount); // 使用复活币
            } else {
                showAppleReviveUI(gameType, reviveCount); // 使用苹果
            }
            return;
        }

        // Other types show coins when coins are supported and either enough coins exist or apples
        // are unsupported or short. For example, with coins supported but short and enough apples,
        // apples are shown; with both short, coins are shown; with coins unsupported, apples are
        // always shown.
        if ((revivalCountSupport && revivalCountEnough) || !appleSupport || !appleEnough) {
            if (revivalCountSupport) {
                showRevivalCoinReviveUI(gameType, reviveCount); // 使用复活币
            } else {
                showAppleReviveUI(gameType, reviveCount); // 使用苹果
            }
        } else {
            showAppleReviveUI(gameType, reviveCount); // 使用苹果
        }
    }

    /**
     * Hands the revive to the pack manager, which reports buy success, failure or revive success
     * through the anonymous callback below.
     */
    private void doRevive(final int reviveType){
        OffGameRevivePackManager.getInstance().revive(getContext(), gameType, reviveCount, reviveType, new IReviveCallback() {
            @Override
            public void onReviveBuySuccess(int type) {
                clickListener.clearLastClickedTimestamp();
                if (callback != null) {
                    callback.onReviveBuySuccess(type);
                }
            }

            @Override
            public void onReviveFail() {
                clickListener.clearLastClickedTimestamp();
                if (callback != null) {
                    callback.onReviveFail();
                }
            }

            @Override
            public void onReviveSuccess(int type) {
                clickListener.clearLastClickedTimestamp();
                if (callback != null) {
                    callback.onReviveSuccess(type);
                    // The revive type is recorded only when a callback is set, and only after that
                    // callback has run.
                    OffGameRevivalHelper.recordRevivalType(gameType, reviveType);
                }
            }
        });
    }

    /**
     * Both checks also require the panel itself to be visible, so when the dialog hides the panel
     * for a free revive, both report false.
     */
    public boolean isAppleBtnShow() {
        return getVisibility() == VISIBLE && appleRevivalBt.getVisibility() == VISIBLE;
    }

    public boolean isReviveBtnShow() {
        return getVisibility() == VISIBLE && revivalCoinBt.getVisibility() == VISIBLE;
    }

    public void setClickCallback(IReviveClickback callback){
        this.clickCallback = callback;
    }

    public void setRevivalCallback(IReviveCallback callback){
        this.callback = callback;
    }

    public interface IReviveCallback {
        void onReviveSuccess(int type);

        void onReviveBuySuccess(int type);

        void onReviveFail();
    }

    public interface IReviveClickback {
        void onButtonClick();
    }
}
