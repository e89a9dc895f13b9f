/*
 * Passes game events between the game's logic and render thread and the Android main thread, and
 * holds the activity, its game view and that view's GL surface view. View and sound changes are
 * posted to a Handler on the main looper, and render-side work is queued on the GLSurfaceView's
 * event queue. The start, restart, relive, stop and finish methods set static flags on AGameState
 * at once on the caller's thread, before the music and GL work they post has run. Delayed GL work
 * waits on the main handler first and is then queued to the GL thread.
 */
package com.talvavia.snake.agame.game;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.main.effect.KillManager;

public class AGameCenter {

    public AGameActivity gameActivity;
    public AGameView gameView;
    public AGameGLSurfaceView gameGLSurfaceView;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls,
     * including the GL thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads gameView and its gameGLSurfaceView only once, here, so both must already be set on the
     * activity before construction. Views swapped in later are never seen by this object.
     */
    public AGameCenter(AGameActivity gameActivity) {
        this.gameActivity = gameActivity;
        this.gameView = gameActivity.gameView;
        this.gameGLSurfaceView = gameView.gameGLSurfaceView;
    }

    public void uiPost(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void uiPostDelay(Runnable runnable, int delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    public void glPost(Runnable runnable) {
        gameGLSurfaceView.queueEvent(runnable);
    }

    /**
     * The GL queue has no delayed form, so the delay is counted on the main thread and the
     * runnable is queued only when it ends. It then runs after any GL events already waiting, so
     * the real wait can exceed delayMillis.
     */
    public void glPostDelay(final Runnable runnable, int delayMillis) {
        uiPostDelay(() -> glPost(runnable), delayMillis);
    }

    /**
     * 重置游戏视图
     */
    public void resetGameView() {
        uiPost(() -> gameView.reset());
    }

    /**
     * OpenGL绘制线程暂停
     */
    public void pauseCollisionAndRender() {
        // Queued rather than called directly, so the pause takes effect only after GL events
        // queued before it have run.
        glPost(() -> gameGLSurfaceView.glPause());
    }

    /**
     * OpenGL绘制线程恢复
     */
    public void resumeCollisionAndRender() {
        glPost(() -> gameGLSurfaceView.glResume());
    }

    /**
     * 显示提示
     */
    public void showTip(int tipId) {
        uiPost(() -> gameView.tipsView.showTips(tipId));
    }

    /**
     * 显示奖励进度
     */
    public void updateBonusProgress(float progress){
        uiPost(() -> gameView.gameInfoView.updateBonusProgress(progress));
    }

    /**
     * 隐藏奖励进度
     */
    public void hideBonusProgress() {
        uiPost(() -> gameView.gameInfoView.hideBonusProgress());
    }

    /**
     * 显示进度预警进度条
     */
    public void updateWarningProgress(float progress){
        uiPost(() -> gameView.gameInfoView.updateWarningProgress(progress));
    }

    /**
     * 隐藏进度预警进度条
     */
    public void hideWarningProgress() {
        uiPost(() -> gameView.gameInfoView.hideWarningProgress());
    }

    /**
     * 复活小蛇
     */
    public void reliveSnakeSelf() {
        // GL events run in queue order, so glResume runs before reliveSnakeSelf on the render
        // thread. isSelfAlive is already true before either of them runs.
        resumeCollisionAndRender();
        AGameState.isSelfAlive = true;
        uiPost(() -> gameActivity.playBackgroundMusic());
        glPost(() -> gameGLSurfaceView.reliveSnakeSelf());
    }

    /**
     * 重新开启碰撞与绘制
     */
    public void restartCollisionAndRender() {
        // The game count is recorded before the analytics event is built, so it is counted even if
        // building or sending the event has no effect.
        AGameState.recordTipsGameCount();

        // 20005: 头盔道具
        new AppStaticsUtil.EventBuilder(gameActivity)
                .eventId("ChallengeModeStartGame")
                .addParam("game_mode_id", String.valueOf(8))
                .addParam("top_score", OnlineBetaManager.getInstance().getMaxLength())
                .addParam("top_kill", OnlineBetaManager.getInstance().getMaxKill())
                .addParam("num_of_helmet", LoginHelper.getPropCount(20005))
                .addParam("skin_id", String.valueOf(MySkinManager.getInUserSkinId()))
                .addParam("wreck_id", String.valueOf(KillManager.getCurKillEffectId())).sendToSensor();

        // Set before the posted music and glRestart run, so code reading AGameState already sees a
        // running game with a live snake while the render thread is still restarting.
        AGameState.isGameRunning = true;
        AGameState.isSelfAlive = true;

        uiPost(() -> gameActivity.playBackgroundMusic());
        glPost(() -> gameGLSurfaceView.glRestart());
    }

    /**
     * 开启碰撞与绘制
     */
    public void startCollisionAndRender() {
        AGameState.recordTipsGameCount();
        // Unlike restartCollisionAndRender, this logs a screen event rather than the
        // challenge-mode start event, and it starts with glStart rather than glRestart.
        ScreenStaticsUtil.onNormalEvent(ScreenStaticsUtil.Screen_challengeGameTab, getClass().getCanonicalName());

        AGameState.isGameRunning = true;
        AGameState.isSelfAlive = true;

        uiPost(() -> gameActivity.playBackgroundMusic());
        glPost(() -> gameGLSurfaceView.glStart());
    }

    /**
     * 关闭碰撞与绘制
     */
    public void stopCollisionAndRender() {
        // Only isGameRunning is cleared. isSelfAlive keeps whatever value it had.
        AGameState.isGameRunning = false;

        uiPost(() -> gameActivity.stopBackgroundMusic());
        glPost(() -> gameGLSurfaceView.glStop());
    }

    /**
     * 展示阶段切换动画
     */
    public void showStageChange() {
        pauseCollisionAndRender();
        // The pause is queued first, and resumeCollisionAndRender is passed to the stage view as
        // its completion callback. Rendering stays paused until the stage view calls it back, and
        // it stays paused if that never happens.
        uiPost(() -> gameView.stageView.showStageChange(this::resumeCollisionAndRender));
    }

    /**
     * 展示阶段提示动画
     */
    public void showStageTips(int snakeLevel) {
        pauseCollisionAndRender();
        // Same pause-and-resume pattern as showStageChange, with the snake level passed through to
        // the stage view.
        uiPost(() -> gameView.stageView.showStageTips(snakeLevel, this::resumeCollisionAndRender));
    }

    public void onGameStart() {
        uiPost(() -> gameView.onGameStart());
    }

    public void runFinishProcess(AGameView.FinishInfo finishInfo) {
        // Cleared right away on the caller's thread. The music stop is posted at once, while the
        // finish screen waits 500 ms.
        AGameState.isSelfAlive = false;
        // 关闭背景音乐
        uiPost(() -> gameActivity.stopBackgroundMusic());
        uiPostDelay(() -> gameView.runFinishProcess(finishInfo), 500);
    }

    /**
     * The pause is delayed by the same 500 ms as the finish screen and then queued to the GL
     * thread, so the other snakes keep moving for about half a second after this snake dies.
     */
    public void runSnakeSelfDie(ASnakeInfo snakeSelf) {
        // 1. 死亡UI流程
        runFinishProcess(snakeSelf.getFinishInfo());
        // 2. 杀死原因，打点上报
        updateTalkingDataDieType(snakeSelf.talkingDataDieType);
        // 3. 其余小蛇停止绘制
        uiPostDelay(this::pauseCollisionAndRender, 500);
    }

    /**
     * 上报死亡类型
     */
    public void updateTalkingDataDieType(String dieType) {
        // The analytics call runs on the GL thread, not the UI thread, and reads its Context from
        // the game view there.
        glPost(() -> AppStaticsUtil.onNormalEvent(gameView.getContext(), "game_life_die_type", "die_type", dieType));
    }

    /**
     * 杀敌数量变更
     */
    public void noticeKillNumChange(int killNum) {
        uiPost(() -> gameView.gameInfoView.updateKillNumTx(killNum));
    }

    /**
     * 积分变更
     */
    public void noticeScoreChange(int score) {
        // Both views are updated in one runnable, so the score label and the honor view refresh in
        // the same main-thread pass.
        uiPost(() -> {
            gameView.gameInfoView.updateScore(score);
            gameView.lifeHonorView.refresh(score);
        });
    }

    /**
     * 无敌道具进度
     */
    public void updateInvincibleProgress(double progress) {
        uiPost(() -> gameView.operateSkillView.updateInvincible(progress));
    }

    /**
     * 磁铁道具
     */
    public void updateMagnetProcess(double progress) {
        uiPost(() -> gameView.operateSkillView.updateMagnetProcess(progress));
    }

    /**
     * 双倍积分
     */
    public void updateDoubleScoreProgress(double progress) {
        uiPost(() -> gameView.operateSkillView.updateDoubleScoreProcess(progress));
    }

    /**
     * 强心道具进度
     */
    public void updateCordialProgress(double progress) {
        uiPost(() -> gameView.operateSkillView.updateCordialProcess(progress));
    }

    /**
     * 金币变更
     */
    public void noticeCoinNumChange(int coin) {
        uiPost(() -> gameView.gameInfoView.updateCoin(coin));
    }

    /**
     * 技能冷却
     */
    public void noticeCoolDown(int percent) {
        uiPost(() -> gameView.operateSkillView.noticeCoolDown(percent));
    }

    /**
     * 增加怒气
     */
    public void addFury(float angerPercent) {
        uiPost(() -> gameView.operateSkillView.addFury(angerPercent));
    }

    /**
     * 连击变更
     */
    public void noticeComboChanger(int combo, double comboPercent) {
        uiPost(() -> gameView.gameInfoView.updateCombo(combo, comboPercent));
    }


    /**
     * 添加漂浮效果
     */
    public void expressiveAddLeguminaFlotage(double addX, double addY) {
        uiPost(() -> gameView.expressiveForceView.addLeguminaFlotage(addX, addY));
    }

    public void expressiveAddScoreFlotage(double addX, double addY) {
        uiPost(() -> gameView.expressiveForceView.addScoreFlotage(addX, addY));
    }

    public void updateAliveTime(int aliveTime) {
        // Posts to uiHandler directly, which behaves the same as uiPost.
        uiHandler.post(() -> gameView.gameInfoView.updateAliveTime(aliveTime));
    }


    /**
     * 更新当前fps到UI
     *
     * @param fps 当前fps
     */
    public void debugInfoUpdateFps(int fps) {
        // needUpdate is checked on the caller's thread before posting. When it is false no
        // runnable is queued, which keeps per-frame fps calls from filling the main queue. The
        // other debug methods post without this check.
        if (!gameView.debugInfoView.needUpdate) {
            return;
        }
        uiHandler.post(() -> gameView.debugInfoView.updateFps(fps));
    }

    /**
     * 更新加速消耗到UI
     *
     * @param speedupCost 当前加速消耗
     */
    public void debugInfoUpdateSpeedupCost(final double speedupCost) {
        // speedupCost is captured as a double and shown unchanged.
        uiHandler.post(() -> gameView.debugInfoView.updateSpeedupCost(speedupCost));
    }

    /**
     * 更新npc 小蛇数量到UI
     */
    public void debugInfoUpdateNormalSnakeCount(int normalSnakeCount) {
        uiHandler.post(() -> gameView.debugInfoView.updateNormalSnakeCount(normalSnakeCount));
    }

    public void debugInfoUpdateMissileSnakeCount(int missileSnakeCount) {
        uiHandler.post(() -> gameView.debugInfoView.updateMissileSnakeCount(missileSnakeCount));
    }

    public void debugInfoUpdateElectricitySnakeCount(int electricitySnakeCount) {
        uiHandler.post(() -> gameView.debugInfoView.updateElectricitySnakeCount(electricitySnakeCount));
    }

    public void debugInfoUpdateBossElectricitySnakeCount(int bossElectricitySnakeCount) {
        uiHandler.post(() -> gameView.debugInfoView.updateBossElectricitySnakeCount(bossElectricitySnakeCount));
    }


    /**
     * 更新时间到UI
     */
    public void debugInfoUpdateTime(final int time) {
        uiHandler.post(() -> gameView.debugInfoView.updateTime(time));
    }

    public void debugInfoUpdateAnger(final int anger) {
        uiHandler.post(() -> gameView.debugInfoView.updateAnger(anger));
    }

}
