/*
 * Game-screen container that inflates a layout chosen by the subclass, binds its overlay widgets
 * by id, and drives what happens when the player's snake dies. runFinishProcess either shows the
 * relive panel with a countdown or goes straight to the server game-over request through
 * OffAGameOverUiHelper. Each relive choice calls requestRelive, which revives the snake through
 * the surface view's game logic and hides both panels. requestGameOver later shows the reward view
 * and fills the game-over panel, and reset returns the widgets to their starting state for the
 * next match.
 */
package com.talvavia.snake.agame.game;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.widget.ADebugInfoView;
import com.talvavia.snake.agame.game.widget.AGameControllerView;
import com.talvavia.snake.agame.game.widget.AGameExpressiveForceView;
import com.talvavia.snake.agame.game.widget.AGameInfoView;
import com.talvavia.snake.agame.game.widget.AGameLifeHonorView;
import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.agame.game.widget.AGameReliveView;
import com.talvavia.snake.agame.game.widget.AGameRewardView;
import com.talvavia.snake.agame.game.widget.AGameStageView;
import com.talvavia.snake.agame.game.widget.AGameTipsView;
import com.talvavia.snake.agame.game.widget.gameover.AGameOverView;
import com.talvavia.snake.agame.over.OffAGameOverUiHelper;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;
import com.talvavia.snake.model.entity.game.OffGameScoreInfoLife;
import com.talvavia.snake.module.game.logic.OffGameRevivePackManager;

public abstract class AGameView extends FrameLayout {

    /**
     * Carries end-of-match results from the game into the relive and game-over flow.
     * runFinishProcess narrows canRelive before it is used.
     */
    static public class FinishInfo {
        public int length;
        public int killCount;
        public int score;
        public int comboMax;
        public int comboExtra;
        public int gainLegumina;
        public int skinId;
        public int useHelmet;
        public int aliveTime;
        public int mortalType;
        public boolean canRelive;
        public int collectMoneyBag;

        /**
         * 是否使用闪电
         **/
        public int useElectric = 0;
        /** 是否收集汽水 */
        public int collectCola = 0;
        /** 是否收集电池 */
        public int collectBattery = 0;
        /** 是否收集头盔 */
        public int collectHelmet = 0;
        /** 是否收集汉堡 */
        public int collectHamburger = 0;
        /** 是否收集能量星 */
        public int collectPowerStar = 0;
        /** 是否收集磁铁 */
        public int collectMagnet = 0;
        /** 是否收集双倍积分卡 */
        public int collectDouble = 0;
        /** 撞到石块数量 */
        public int hitStone = 0;

        public int getAliveTimeForStatics() {
            // Integer division drops the remainder, so 65432 gives 65.
            return aliveTime / 1000;
        }

    }

    public AGameGLSurfaceView gameGLSurfaceView;
    public ADebugInfoView debugInfoView;
    public AGameControllerView controllerView;
    public AGameOperateSkillView operateSkillView;
    public AGameReliveView reliveView;
    public AGameInfoView gameInfoView;
    public AGameOverView gameOverView;
    public AGameExpressiveForceView expressiveForceView;
    public AGameLifeHonorView lifeHonorView;
    public AGameTipsView tipsView; // 乐活提示
    public AGameRewardView rewardView; //乐活奖励飞入的界面
    public AGameStageView stageView;

    public OffAGameOverUiHelper offGameOverUiHelper;

    /**
     * Passes the whole FinishInfo and also its fields one by one. The two revive counts are read
     * from reliveView at call time, so revives already used this match are included.
     */
    private void requestGameOverHttp(FinishInfo finishInfo) {
        offGameOverUiHelper.showGameOverViewFromServer(finishInfo,
                finishInfo.length, finishInfo.killCount, finishInfo.score, finishInfo.comboMax,
                finishInfo.comboExtra, finishInfo.gainLegumina, finishInfo.skinId,
                finishInfo.useHelmet, finishInfo.aliveTime, reliveView.getAppleReviveCount(),
                reliveView.getAdReviveCount(), finishInfo.canRelive, true);
    }

    /**
     * Every constructor ends in init, so the layout is inflated and the widgets bound whichever
     * constructor creates the view.
     */
    public AGameView(@NonNull Context context){
        super(context);
        init(context);
    }

    public AGameView(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public AGameView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AGameView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * init calls this during construction, before subclass field initialisers have run. It must
     * therefore return a value that does not depend on subclass fields.
     */
    protected abstract int layoutId();

    protected void init(Context context){
        // Inflates into this FrameLayout. A missing id leaves its field null and fails on first
        // use, and the controller and operate-skill views are used straight away below.
        LayoutInflater.from(context).inflate(layoutId(), this);
        gameGLSurfaceView = (AGameGLSurfaceView) findViewById(R.id.view_agame_glsurface);
        debugInfoView = (ADebugInfoView) findViewById(R.id.view_agame_debug_info);
        controllerView = (AGameControllerView) findViewById(R.id.view_agame_controller);
        operateSkillView = (AGameOperateSkillView) findViewById(R.id.view_agame_operate_skill);
        reliveView = (AGameReliveView) findViewById(R.id.view_agame_relive);
        gameOverView = (AGameOverView) findViewById(R.id.view_agame_over);
        gameInfoView = findViewById(R.id.view_agame_info);
        expressiveForceView = findViewById(R.id.view_agame_expressive_force);
        lifeHonorView = findViewById(R.id.view_agame_honor);
        tipsView = findViewById(R.id.view_agame_tip);
        stageView = findViewById(R.id.view_agame_stage);
        rewardView = findViewById(R.id.view_agame_reward);

        refreshOperateDirection();
        operateSkillView.updateMainBtStatus(2);
        operateSkillView.updateViceBtStatus(4);

        // Created last, once every widget field has been set.
        offGameOverUiHelper  = new OffAGameOverUiHelper(this);
    }

    public void onGameStart(){
        // Runs at match start so that cooldown and relive state from the previous match do not
        // carry over.
        operateSkillView.resetCDCountFury();
        reliveView.reset();
    }

    protected void refreshOperateDirection(){
        controllerView.refreshOperateDirection();
        operateSkillView.refreshOperateDirection();
    }

    public void requestGameOver(OffGameScoreInfoLife info, boolean revived){
        // Returns while the player snake is alive, so a game-over result that arrives after the
        // snake was revived is dropped.
        if (AGameState.isSelfAlive) return;

        // The game-over panel is filled only inside the callback given to refreshView. It
        // therefore follows the reward display instead of appearing alongside it.
        rewardView.refreshView(info.add_gold_coin, info.limit_text, () -> {
            gameOverView.update(info.score, info.killCount, info.comboMax, info.add_gold_coin,
                    info.aliveTime, info.isNewRecord, info.rewardInfos, info.turntable, revived);
        });
    }

    public void requestRelive(){
        // The countdown is cancelled first so that a later timeout cannot fire onTimeOut and
        // request game over after the revive.
        reliveView.cancelCountDown();
        // Reaches the game logic through the GL surface view. Both overlays are hidden afterwards,
        // whichever relive option triggered this.
        gameGLSurfaceView.gameLogic.gameCenter.reliveSnakeSelf();
        reliveView.setVisibility(GONE);
        gameOverView.setVisibility(GONE);
    }

    public void reset(){
        // Restores every overlay to its starting state, and the relive, game-over and reward views
        // end up hidden.
        refreshOperateDirection();
        gameInfoView.reset();
        lifeHonorView.reset();
        reliveView.reset();
        reliveView.setVisibility(GONE);
        gameOverView.setVisibility(GONE);
        rewardView.setVisibility(GONE);
        stageView.reset();
    }

    public void runFinishProcess(FinishInfo finishInfo) {
        ALifeVoiceUtil.getInstance().play(60);
        // The revive check counts the revive being offered: with one apple revive and one ad
        // revive already used, canRevive receives 3. Both conditions must hold, so a canRelive
        // that starts false stays false.
        finishInfo.canRelive = finishInfo.canRelive && OffGameRevivePackManager.canRevive(8, reliveView.appleReviveCount + reliveView.adReviveCount + 1);
        // Both panels are hidden first so that neither shows stale content from an earlier death.
        reliveView.setVisibility(GONE);
        gameOverView.setVisibility(GONE);

        if (finishInfo.canRelive) {
            reliveView.update(finishInfo, new AGameReliveView.Callback() {
                // Cancel and timeout end the same way: they hide the relive panel and send the
                // game-over request.
                @Override
                public void onCancel() {
                    reliveView.setVisibility(GONE);
                    requestGameOverHttp(finishInfo);
                }

                @Override
                public void onTimeOut() {
                    reliveView.setVisibility(GONE);
                    requestGameOverHttp(finishInfo);
                }

                @Override
                public void onApple() {
                    requestRelive();
                }

                @Override
                public void onFreeAd() {
                    requestRelive();
                }

                @Override
                public void onRevivalCoin() {
                    requestRelive();
                }
            });
            // The countdown starts only after the callback has been set and the panel made
            // visible.
            reliveView.setVisibility(VISIBLE);
            reliveView.startCountDown();
        }else{
            // With no revive option, the game-over request is sent at once.
            requestGameOverHttp(finishInfo);
        }
    }
}
