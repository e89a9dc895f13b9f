/*
 * Drives a single-player round's lifecycle across three threads. Main-thread callbacks such as
 * pause, resume, revive and restart post their work to one logic executor. doGameRender runs on
 * the render thread; it draws each frame and queues gameTask, which runs bonus, floater, chest,
 * movement and collision logic on that executor. gameThreadState and activityLifeCycleState
 * together decide whether gameTask runs, whether the limit timer runs and which background music
 * plays. startGame comes first: it queues doInit and then onBorn.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle;

import android.opengl.GLES20;

import androidx.annotation.MainThread;

import com.talvavia.libgl.utils.FpsUtils;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.helper.other.BackgroundVoice;
import com.talvavia.snake.helper.other.sound.OffGameVoiceUtil;
import com.talvavia.snake.helper.statictics.GameProfilerHelper;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.log.MethodTimeUtil;
import com.talvavia.snake.model.eventbus.gameend.MediaRecordEvent;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.logic.OffGameOverUiHelper;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.module.game.logic.prop.OffPropManager;
import com.talvavia.snake.module.game.state.GameStateCompat;
import com.talvavia.snake.module.gameSingle.gameController.IGameContext;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl.IGameLifecycleHandle;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.state.ActivityLifeCycleState;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.state.GameLifeCycleState;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.thread.GameThreadExecutor;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup.SnakeFactory;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;
import com.talvavia.snake.module.gameSingle.tools.RenderThread;

public class GameLifeCycleHandle implements IGameLifecycleHandle {

    private IGameContext gameContext;
    private GameObjectManager gameObjectManager;

    private BackgroundVoice backgroundVoice = new BackgroundVoice();

    private LimitGameHandle limitGameHandle;

    @CalculateThread
    private volatile GameLifeCycleState gameThreadState = GameLifeCycleState.OnInit;
    @CalculateThread
    private ActivityLifeCycleState activityLifeCycleState = ActivityLifeCycleState.OnResume;

    /**
     * A render-thread flag so that resources are preloaded once, on the first drawn frame.
     */
    private boolean isPreload = false;
    /**
     * Extra starting length for the next onBorn, which reads it once and clears it to 0.
     */
    private int bornLen;

    /**
     * Set by checkGameMapExpire and consumed by the next doGameRender, which reloads the map
     * texture on the render thread and clears the flag.
     */
    private boolean isMapReload = false;

    private GameThreadExecutor logicTimer;

    public GameLifeCycleHandle(IGameContext context, GameObjectManager objectManager) {
        gameContext = context;
        gameObjectManager = objectManager;

        limitGameHandle = new LimitGameHandle(gameContext.getGameView(), this);

        logicTimer = new GameThreadExecutor("logic");
    }

    /**
     * Flags a reload when the map background in use no longer matches the one the object manager
     * loaded; a match clears any pending flag.
     */
    public void checkGameMapExpire() {
        int targetId = MyEndlessBgManager.getInstance().getInUseEndlessBgId();

        if (gameObjectManager.getCurrentMapBgId() != targetId) {
            // has changes
            isMapReload = true;
        } else {
            isMapReload = false;
        }
    }

    @RenderThread
    public void doGameRender(boolean onlyRenderData) {
        MethodTimeUtil.point("GameFrame", 25L, "doGameRender start");

        boolean onGamePlay = true;

        // preload texture
        if (!isPreload){
            gameObjectManager.onPreloadResource();
            isPreload = true;
        }

        // 重新加载地图
        if(isMapReload){
            gameObjectManager.reloadMapTexture();
            isMapReload = false;
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // While the state is OnInit, the frame is still updated and drawn, but with onGamePlay
        // false and no logic task queued.
        if (getGameState() == GameLifeCycleState.OnInit){
            onGamePlay = false;
        }

        if (!onlyRenderData) {

            gameObjectManager.updateToRendData(onGamePlay);

            // logic task
            if (onGamePlay && gameObjectManager.isSnakeRenderValid()) {
                // Any gameTask still waiting in the queue is removed first, so logic work does not
                // pile up when it lags behind the render loop.
                logicTimer.removeCallbacks(gameTask);
                runOnLogicThread(gameTask);
            }

            // 绘制
            gameObjectManager.doGameRender(onGamePlay);
        } else {
            // Render-only frames draw the current data and queue no logic.
            gameObjectManager.onlyRenderData(onGamePlay);
        }
        // onBorn's callback sets OnReady when the snakes were created without render data. The AI
        // snake textures are loaded here on the render thread, and the move to OnBorn lets
        // gameTask start running.
        if (getGameState() == GameLifeCycleState.OnReady){
            // 加载对手贴图
            SnakeFactory.loadRenderFoSnake(gameObjectManager.getSnakeGOGroup().getAiSnakeGObj());
            this.gameThreadState = GameLifeCycleState.OnBorn;
        }

    }

    /**
     * Resets the round and spawns the player's snake. initLength is the larger of bornLen and the
     * ad length buff: bornLen 0 with a buff of 30 starts at 30. Only a positive bornLen adds the
     * 480 super frames. The state goes to OnInit before resetLogicData, so gameTask skips frames
     * until the callback picks OnReady or OnBorn.
     */
    @Override
    @CalculateThread
    public void onBorn() {
        OffPropManager.getInstance().clearUsedBuff();

        // 长度道具
        int initLength = bornLen;
        int autoLength = OffGameUserAdHelper.getInstance().getAndUseLengthBuf();
        initLength = Math.max(initLength,autoLength);
        int addLife = 0;
        if (bornLen > 0){
            addLife = 480;
        }
        bornLen = 0;

        // 初始化本局对局击杀数
        GameLogicProcessProxy.initSelfKillNum();

        // 重置游戏数据
        gameThreadState = GameLifeCycleState.OnInit;

        gameObjectManager.getFoodFloaterManager().reset();
        gameObjectManager.getBonusManager().reset();
        gameObjectManager.getChestManager().reset();

        gameObjectManager.resetLogicData(initLength, new Runnable(){
            @Override
            public void run() {
                gameTask.run();

                // createWithoutRender holds play at OnReady, which doGameRender turns into OnBorn
                // after loading the AI snake textures.
                if (gameObjectManager.getSnakeGOGroup().createWithoutRender) {
                    gameThreadState = GameLifeCycleState.OnReady;
                } else {
                    gameThreadState = GameLifeCycleState.OnBorn;
                }
            }
        },gameContext.getGameListener());

        if (initLength > 0){
            gameContext.getGameListener().onSetGameAutoLengthProp();
        }

        SnakeInfo snakeInfo = gameObjectManager.getMineSnakeInfo();
        snakeInfo.snakeStatus.superFrameCount += addLife;
        GameActivity.StartLengthValue = snakeInfo.getLength();
        GameActivity.staticsStartGame(snakeInfo);
        OffGameOverUiHelper.reviveCount = 0;
        // 重置时，是否启用闯关复活
        OffGameOverUiHelper.useFreeChance = false;

        refreshBGMPlay();

        limitGameHandle.startLimitTimer();
        MediaRecordEvent.post(4);
    }

    /**
     * Stops the music through the OnDie state, pauses the round's time limit and posts record
     * event 5, the same code that pause and timeout post.
     */
    @Override
    @CalculateThread
    public void onDie(){
        this.gameThreadState = GameLifeCycleState.OnDie;
        refreshBGMPlay();
        limitGameHandle.pauseTimer();

        OffGameVoiceUtil.getInstance().play(2);

        MediaRecordEvent.post(5);
    }

    /**
     * The record event is posted at once on the main thread. The state change, music stop, timer
     * close and object manager notice then run in that order on the logic thread.
     */
    @Override
    @MainThread
    public void onGameOverForTimeOver(IGameLifecycleHandle.GameOverReason reason) {
        // 停止录屏
        MediaRecordEvent.post(5);

        runOnLogicThread(new Runnable() {
            @Override
            public void run() {
                gameThreadState = GameLifeCycleState.OnOver;
                refreshBGMPlay();
                limitGameHandle.closeTimer();
                gameObjectManager.onGameOverForTimeOver(reason);
            }
        });
    }

    /**
     * Only the activity state changes and the round state is kept, so gameTask returns early on
     * every frame until onGameResume.
     */
    @Override
    @MainThread
    public void onGamePause() {
        runOnLogicThread(new Runnable(){
            @Override
            public void run() {
                activityLifeCycleState = ActivityLifeCycleState.OnPause;
                refreshBGMPlay();
                limitGameHandle.pauseTimer();
            }
        });

        // record pause
        MediaRecordEvent.post(5);
        GameProfilerHelper.pauseGame();
    }

    @Override
    @MainThread
    public void onGameRestart() {
        // 记录对局的开始
        GameStateCompat.notifyEnterGame();

        runOnLogicThread(new Runnable(){
            @Override
            public void run() {
                onBorn();
            }
        });
    }

    /**
     * The limit timer resumes only in OnBorn, OnReady or OnRevive; a resume after death or game
     * over leaves the timer as it was.
     */
    @Override
    @MainThread
    public void onGameResume() {
        runOnLogicThread(new Runnable(){
            @Override
            public void run() {
                activityLifeCycleState = ActivityLifeCycleState.OnResume;
                refreshBGMPlay();

                if (gameThreadState == GameLifeCycleState.OnBorn
                        || gameThreadState == GameLifeCycleState.OnReady
                        || gameThreadState == GameLifeCycleState.OnRevive){
                    limitGameHandle.resumeTimer();
                }
            }
        });

        // record resume
        MediaRecordEvent.post(6);

        GameProfilerHelper.resumeGame();
    }

    /**
     * Sets OnRevive before refreshBGMPlay so that the music check sees the revived state, then
     * resumes the timer and revives through the object manager.
     */
    @Override
    @MainThread
    public void onRevive() {
        runOnLogicThread(new Runnable(){
            @Override
            public void run() {
                gameThreadState = GameLifeCycleState.OnRevive;
                refreshBGMPlay();
                limitGameHandle.resumeTimer();
                gameObjectManager.revive();
            }
        });
        // record resume
        MediaRecordEvent.post(6);
    }

    /**
     * 刷新 背景音乐播放状态
     */
    public void refreshBGMPlay(){
        // Music stops in OnInit, OnDie or OnOver, or while paused. Otherwise the track depends on
        // the bonus background and the config flag, and a missing user or flags config counts as
        // off. For example, a bonus background with the flag off plays track 6.
        if (gameThreadState == GameLifeCycleState.OnInit
                || gameThreadState == GameLifeCycleState.OnDie
                || gameThreadState == GameLifeCycleState.OnOver
                || activityLifeCycleState == ActivityLifeCycleState.OnPause){
            // 暂停音乐
            backgroundVoice.stopAll();
        } else {
            boolean enableNewEndlessBgm;
            UserConfig userConfig = ConfigManager.getInstance().getmConfig().userConfig;
            enableNewEndlessBgm = (userConfig != null && userConfig.flagsConfig != null) && userConfig.flagsConfig.enableNewEndlessBgm();
            if (gameObjectManager.getBonusManager().isBonusBG()) {
                backgroundVoice.playOtherMedia(enableNewEndlessBgm ? 8 : 6, true);
            } else {
                backgroundVoice.playOtherMedia(enableNewEndlessBgm ? 7 : 1, true);
            }
        }
    }

    @Override
    @MainThread
    public void release() {
        try{
            runOnLogicThread(new Runnable() {
                @Override
                public void run() {
                    gameObjectManager.resetData();
                }
            });
            logicTimer.close();
        } catch (Throwable throwable) {

        }

        try{
            backgroundVoice.release();
        } catch (Throwable throwable) {

        }

        try{
            gameObjectManager.release();
        } catch (Throwable throwable) {

        }
    }

    /**
     * 对局逻辑运算线程入口
     */
    private Runnable gameTask = new Runnable() {
        // One logic frame. It does nothing in OnInit or OnReady, while paused, or when the snake
        // render data is invalid. Otherwise it ticks whichever bonus, floater and chest managers
        // are valid, then runs the calculation, render-cache update and collision-and-move steps
        // in that order. Any Throwable ends only this frame's work.
        @Override
        public void run() {

            long time = System.currentTimeMillis();
            try{
                if (gameThreadState == GameLifeCycleState.OnInit
                        || gameThreadState == GameLifeCycleState.OnReady){
                    return;
                }

                if (activityLifeCycleState == ActivityLifeCycleState.OnPause
                            || !gameObjectManager.isSnakeRenderValid()){
                    return;
                }
                if(gameObjectManager.getBonusManager().isValid()) {
                    gameObjectManager.getBonusManager().onFrame();
                    // A bonus background switch posts refreshBGMPlay to the main thread to change
                    // the track.
                    if(gameObjectManager.getBonusManager().needSwitchBG()) {
                        MainHandlerUtil.post(() -> {
                            refreshBGMPlay();
                        });
                    }
                }

                if (gameObjectManager.getFoodFloaterManager().isValid()){
                    gameObjectManager.getFoodFloaterManager().onFrame();
                }
                if (gameObjectManager.getChestManager().isValid()){
                    gameObjectManager.getChestManager().onFrame();
                }
                time = System.currentTimeMillis();
                gameObjectManager.doCalculateForRender(GameLifeCycleHandle.this);

                time = System.currentTimeMillis();
                gameObjectManager.updateToRendDataCache();
                time = System.currentTimeMillis();
                gameObjectManager.doGameCollisionAndMove();
                time = System.currentTimeMillis();
                if (gameContext.glEngine().isOpenFPS() || GameProfilerHelper.isEnable()){
                    FpsUtils.countGame(gameContext.glEngine().getFpsListener());
                }
            }catch (Throwable throwable){
            }
        }
    };

    /**
     * Queues doInit and onBorn on the logic executor; no logic runs until onBorn's callback leaves
     * OnInit.
     */
    public void startGame() {
        // 记录对局的开始
        GameStateCompat.notifyEnterGame();

        runOnLogicThread(initGameTask);

        MethodTimeUtil.start("GameFrame");
    }

    @Override
    @CalculateThread
    public GameLifeCycleState getGameState() {
        return gameThreadState;
    }

    private Runnable initGameTask = new Runnable() {
        @Override
        public void run() {
            doInit();
            onBorn();
        }
    };

    @CalculateThread
    private void doInit(){

    }

    @Override
    public void runOnLogicThread(Runnable runnable) {
        try{
            logicTimer.execute(runnable);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public LimitGameHandle getLimitGameHandle() {
        return limitGameHandle;
    }

    /**
     * Must be set before the onBorn it should affect; that onBorn resets it to 0.
     */
    public void setBornLen(int bornLen) {
        this.bornLen = bornLen;
    }
}
