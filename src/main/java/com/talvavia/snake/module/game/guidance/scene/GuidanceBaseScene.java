/*
 * Common base for the guide scenes: it receives game callbacks, forwards kill and length updates
 * to the container view, and posts its UI changes onto the main thread through MainHandlerUtil.
 * Subclasses supply enter, exit and onNextStep, and drive progress with doNextStep and nextScene.
 * Both advances check whether the player is alive; if not, they record an interrupt flag, and the
 * revive button set up by autoRevive replays the pending step or scene 2000 ms after reviving.
 * nextScene is guarded by hasNexted, plays the scene animation and calls nextCall 700 ms later.
 */
package com.talvavia.snake.module.game.guidance.scene;

import android.view.View;

import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.game.IGameStatusCallback;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.SpeedUpView;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.GuideStatics;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;
import com.talvavia.snake.module.game.guidance.ui.GuidanceContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GuidanceBaseScene implements IGameStatusCallback {
    //接口监听器
    public interface SceneNextCall {
        void onNextScene();
    }

    protected GuidanceRender guidanceRender;

    protected GuidanceContainerView guidanceContainerView;
    protected SpeedUpView speedUpView;
    protected RouletteView rouletteView;

    private GameGuidanceActivity gameGuidanceActivity;

    public SceneManager sceneManager;

    protected SceneNextCall nextCall;
    //已经跳下一场景
    private AtomicBoolean hasNexted = new AtomicBoolean(false);
    //玩家存活
    private AtomicBoolean isSelfAlive = new AtomicBoolean(true);
    //在步骤中玩家死亡
    private AtomicBoolean isStepInterrupt = new AtomicBoolean(false);
    //在场景中玩家死亡
    private AtomicBoolean isSceneInterrupt = new AtomicBoolean(false);

    //击杀AI数量
    private int killNum = 0;

    /**
     * Views and the scene manager are read from the activity once here, so the activity must have
     * created them before any scene is constructed.
     */
    public GuidanceBaseScene(GuidanceRender guidanceRender, GameGuidanceActivity activity, SceneNextCall nextCall) {
        gameGuidanceActivity = activity;
        this.guidanceRender = guidanceRender;

        this.guidanceContainerView = activity.guidanceContainerView;
        this.speedUpView = activity.guidanceSpeedupBt;
        this.rouletteView = activity.guidanceRouletteView;
        this.sceneManager = activity.sceneManager;

        this.nextCall = nextCall;
    }

    //玩家死亡，显示复活界面，点击后复活并继续被中断的步骤或场景
    public void autoRevive(boolean killerBorder) {
        // Marked dead before the dialog appears, so step or scene advances requested from now on
        // are deferred.
        isSelfAlive.set(false);

        MainHandlerUtil.post(() -> {
                    guidanceContainerView.showRevive(killerBorder, new SingleClickListener() {
                        @Override
                        public void onClicked(View v) {
                            guidanceRender.reviveSelf(killerBorder);
                            isSelfAlive.set(true);
                            // Both flags are checked, so a pending step and a pending scene change
                            // can each be replayed after the same revive.
                            if (isStepInterrupt.get()) {
                                MainHandlerUtil.postDelay(() -> doNextStep(), 2000);
                            }
                            if (isSceneInterrupt.get()) {
                                MainHandlerUtil.postDelay(() -> nextScene(), 2000);
                            }
                        }
                    });
                }
        );
    }


    //abstract method===========================================================================

    //场景进入，恢复场景数据
    //场景退出，清空场景数据
    //场景步骤更新，改变画面，文字，引导提示
    public abstract void enter();

    public abstract void exit();

    public abstract void onNextStep(int step);

    //实现======================================================================================
    @Override
    public void onFPSRefresh(float fps) {

    }

    @Override
    public void onKillAi() {
        // Pre-increment, so the first kill shows 1.
        setKillAi(++killNum);
    }

    @Override
    public void onSnakeLengthChange(GuideSnakeInfo guideSnakeInfo) {
        // Only the player's snake updates the length display.
        if (!guideSnakeInfo.isSnakeAi) {
            setSnakeLen(guideSnakeInfo.getLength());
        }
    }

    @Override
    public void onRefreshRank(ArrayList<GuideSnakeInfo> rankList) {

    }

    @Override
    public void onSpeedLimit() {
        MainHandlerUtil.post(() -> guidanceContainerView.showSpeedLimit());
    }

    @Override
    public void onGameOver(boolean killerIsBorder, boolean killerBorder) {
        //显示复活界面
        autoRevive(killerBorder);
    }


    //对外接口===================================================================================
    //设置标题
    protected void setTitleContent(CharSequence content, long disappearDelay) {
        MainHandlerUtil.post(() -> guidanceContainerView.setTitleContent(content));
        // The hide timer is independent of the show; a second title set within disappearDelay is
        // still hidden by the first call's timer.
        MainHandlerUtil.postDelay(() -> guidanceContainerView.hideTitleContent(), disappearDelay);
    }

    //跳下一步骤
    protected void doNextStep() {
        // While the scene manager reports an interrupt, the advance is only recorded in
        // needNextStep. Otherwise the step counter is incremented before onNextStep, so a step
        // that was 1 is handled as 2.
        MainHandlerUtil.post(() -> {
                    if (sceneManager.isInterrupt()) {
                        sceneManager.needNextStep = true;
                    } else {
                        sceneManager.needNextStep = false;
                        // A dead player defers the step; autoRevive's click handler calls
                        // doNextStep again.
                        if (!isSelfAlive.get()) {
                            isStepInterrupt.set(true);
                            return;
                        }
                        isStepInterrupt.set(false);

                        onNextStep(++sceneManager.step);
                        GuideStatics.onGuideStep(sceneManager.getCurrentStepName());
                    }
                }
        );
    }

    public void nextScene() {
        // hasNexted is checked before the alive test but set only after it, so a call deferred by
        // death can still run once the player revives.
        if (hasNexted.get()) return;
        if (!isSelfAlive.get()) {
            isSceneInterrupt.set(true);
            return;
        }
        isSceneInterrupt.set(false);

        hasNexted.set(true);
        MainHandlerUtil.post(() -> {
                    gameGuidanceActivity.playSceneAnim();
                    // With a null nextCall only the animation plays.
                    MainHandlerUtil.postDelay(() -> {
                        if (nextCall != null)
                            nextCall.onNextScene();
                    }, 700);
                }
        );
    }

    protected void setKillAi(int killAi) {
        MainHandlerUtil.post(() -> guidanceContainerView.setKillAi(killAi));
    }

    protected void setSnakeLen(int snakeLen) {
        MainHandlerUtil.post(() -> guidanceContainerView.setSnakeLen(snakeLen));
    }
}
