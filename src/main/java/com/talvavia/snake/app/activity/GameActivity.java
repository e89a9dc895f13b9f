/*
 * Runs a single-player snake match screen. onCreate resets the game mode, builds the views, then
 * wires a chain of controllers: GLEngine, GameObjectManager, GameLifeCycleHandle,
 * RenderLifeCycleHandle, GameObjectsHandle and GameGLRender, each built from the ones before it.
 * It also routes joystick input to the player's snake. The game starts in one of two ways:
 * straight away after a short delay when arriving from the teaching guide, or after the start
 * popup reports success. Static fields carry guide flags and the start length between screens.
 * Android lifecycle callbacks are forwarded to GameLifeCycleHandle; finish reports the exit,
 * releases the handle and posts at most one home-screen guide event. EventBus subscriptions feed
 * emojis and kill broadcasts into the running game.
 */
package com.talvavia.snake.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.endless.IGameProvider;
import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.game.widght.GOperateView;
import com.talvavia.snake.game.widght.IOperateHandler;
import com.talvavia.snake.helper.other.sound.OffGameVoiceUtil;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.lib.media.IScreenShot;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.eventbus.back.BackGuideAutoJumpEvent;
import com.talvavia.snake.model.eventbus.emoji.EmojiEvent;
import com.talvavia.snake.model.eventbus.gameAudio.GameAudioClearEvent;
import com.talvavia.snake.model.eventbus.gameAudio.GameAudioEvent;
import com.talvavia.snake.model.eventbus.home.SidErrorEvent;
import com.talvavia.snake.model.eventbus.teambattle.TeamBattleGuideHomeViewEvent;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.back.BackGuideManager;
import com.talvavia.snake.module.game.GameInfoView;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.GameStartPopupManager;
import com.talvavia.snake.module.game.logic.OffGameOverUiHelper;
import com.talvavia.snake.module.game.logic.popup.OffGameOverPopupManager;
import com.talvavia.snake.module.game.logic.prop.OffPropManager;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.wormszone.GameAiConfigV3Manager;
import com.talvavia.snake.module.game.state.GameStateCompat;
import com.talvavia.snake.module.game.ui.SkinTrialView;
import com.talvavia.snake.module.game.ui.bonus.BonusTimeBinder;
import com.talvavia.snake.module.game.ui.boss.BossViewPanel;
import com.talvavia.snake.module.game.ui.foodfloater.FoodFloaterViewBinder;
import com.talvavia.snake.module.game.ui.game.BonusViewController;
import com.talvavia.snake.module.game.ui.game.GuideGameTipsPanel;
import com.talvavia.snake.module.game.ui.game.OffGameViewController;
import com.talvavia.snake.module.game.ui.test.DebugAIInfoProxy;
import com.talvavia.snake.module.gameSingle.gameController.IGameContext;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.GameLifeCycleHandle;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.RenderLifeCycleHandle;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.goHandle.GameObjectsHandle;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl.IRenderLifecycleHandle;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener.GameFpsListener;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener.GameStatusChangeListener;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener.impl.IGameStatusChangeListener;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectReporter;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.OffGameResManager;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.OperateHandlerKt;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusDataModel;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeHandleObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameView.GameGLRender;
import com.talvavia.snake.module.gameSingle.gameView.GameGLView;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeUILoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;
import com.talvavia.snake.module.guide.TeamBattleGuideHelper;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUtilDefault;
import com.talvavia.snake.module.newbie.NewbieCheckinManager;
import com.talvavia.snake.module.newbie.NewbieGuideHomeViewEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.effect.KillManager;
import com.talvavia.snake.online.main.ui.OGameKillView;
import com.talvavia.snake.system.gc.SkGCSystem;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the context handed to the controllers built in onCreate, which call back here for the
 * views, the GL engine, the popup manager and restart, revive or exit actions.
 */
public class GameActivity extends BaseActivityWithFragmentWrapper implements IGameContext, IScreenShot,
        IGameProvider {

    /**
     * Value written into GuideStartGameType when an endless game is entered from the teaching
     * guide.
     */
    public static final int GuideDirectStart = 1; //直接进入游戏
    /**
     * Set only for endless games in onCreate (GuideDirectStart or 0) and cleared to 0 by
     * resetGameType; non-endless entries leave it unchanged.
     */
    public static int GuideStartGameType = 0;
    /**
     * One-shot value: onCreate copies it into the local born length and resets it to 0, so a later
     * entry does not reuse it.
     */
    public static int GuideBornLen = 0;
    /**
     * Never assigned here; it is reported as start_length in both the start and the end statistics
     * events.
     */
    public static int StartLengthValue = 0; // 开始游戏的身长
    /**
     * One-shot flag cleared in onCreate, but only when the game is endless.
     */
    public static boolean StartGameFromTeachGuide = false; // 开始游戏从教学流程进来的
    /**
     * Set true in onCreate and false in onPause, and only when the activity is finishing.
     */
    public static boolean isExist; // 当前Activity是否存在

    /**
     * Starts the check that finish later stops, then resolves an Activity from the given context
     * so startActivityForResult can be used with request code 1000.
     */
    public static void gotoActivity(Context context) {
        AssemblyServer.get(IGameAssembly.class).startCheckInfant();
        Intent intent = new Intent(context, GameActivity.class);
        Activity activity = ContextUtil.scanActivity(context);
        activity.startActivityForResult(intent, 1000);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isExist = true;
        // The resource registration here is paired with the unregister at the end of finish, and
        // the EventBus registration is paired with the unregister in onDestroy.
        SkGCSystem.doGc();
        OffGameResManager.register();
        EventBus.getDefault().register(this);

        GameModeRef.EnterGame();
        // game_mode is 1 for endless games and 2 for every other type.
        GameStatus.gameInfo.game_mode = GameTypeUtil.isGameEndLess() ? 1 : 2;
        OTheme.refresh();
        GameConfig.initEndlessConfig();

        // Must come before the findViewById calls below, which otherwise return null.
        setContentView(R.layout.activity_main);

        View rootView = findViewById(R.id.activity_root_layout);
        // One provider instance is shared by the boss panel, the food floater binder, the view
        // controller and the game object manager.
        mGameVMProvider = SKViewModelProvider.of(this);

        View viewBossPanel = findViewById(R.id.v_boss_panel);
        ((BossViewPanel) viewBossPanel).setSKViewModelProvider(mGameVMProvider);

        // No reference is kept; the binder is only constructed against the root view and the
        // provider.
        new FoodFloaterViewBinder(rootView, mGameVMProvider);

        oGameKillView = findViewById(R.id.snake_game_kill_view);
        surfaceView = findViewById(R.id.main_snake_surface_view);
        gameInfoView = findViewById(R.id.main_snake_game_info_view);
        operateView = findViewById(R.id.main_operate_view);
        gamePanelView = findViewById(R.id.game_panel_view);
        guideGameTipsPanel = findViewById(R.id.guide_game_tips);
        viewController = new OffGameViewController(this, mGameVMProvider);

        bonusViewController = new BonusViewController(this);

        // 主题配置

        EndlessThemeUILoader.setOperateTheme(this.operateView, EndlessThemes.mCurrentTheme);

        // The interstitial is always initialised, while the custom ad is skipped for the one
        // channel string in the comparison; onDestroy destroys both.
        ADHelper.initInterstitial(this);
        //aliyouxi 渠道不初始化自定义广告
        if (!StringUtil.equal(PacketUtil.getChannel(), "aliyouxi")) {
            ADHelper.initCustomAd(this);
        }

        // 加载音效
        OffGameVoiceUtil.getInstance().loadSound();

        // Example: endless game, StartGameFromTeachGuide true, GuideBornLen 30. The local length
        // becomes 30, both statics are reset, GuideStartGameType becomes 1, and the game starts
        // without the popup.
        boolean isGuideGame = false; // 教学流程进来，直接开始游戏，否则弹开始游戏弹窗
        int guideBornLen = 0;
        if (GameTypeUtil.isGameEndLess()) {
            if (StartGameFromTeachGuide) {
                StartGameFromTeachGuide = false;
                GuideStartGameType = GuideDirectStart;
                guideBornLen = GuideBornLen;
                GuideBornLen = 0;
                isGuideGame = true;
            } else {
                // A normal endless entry clears any type left over from an earlier guide entry.
                GuideStartGameType = 0;
            }
        }

        //游戏生命流程周期
        glEngine = new GLEngine();
        // Kept as a concrete local because GameFpsListener needs that type, and stored again in
        // the interface-typed field.
        GameStatusChangeListener statusChangeListener = new GameStatusChangeListener(gameInfoView, this, viewController);
        gameStatusChangeListener = statusChangeListener;
        gameFpsListener = new GameFpsListener(statusChangeListener);
        // Order matters: each controller's constructor takes the objects built just before it, so
        // reordering these lines would pass null references.
        gameObjectManager = new GameObjectManager(this.glEngine, mGameVMProvider, gameStatusChangeListener);
        // Bonus progress from the object manager is pushed to the bonus view controller through
        // this listener.
        gameObjectManager.getBonusManager().setBonusChangeListener(bonusViewController.onBonusProgressListener);
        gameLifeCycleHandle = new GameLifeCycleHandle(this, gameObjectManager);
        // The born length is 0 unless the teaching-guide branch above supplied one.
        gameLifeCycleHandle.setBornLen(guideBornLen);
        renderLifeCycleHandle = new RenderLifeCycleHandle(this, gameLifeCycleHandle, gameObjectManager, gameFpsListener);
        gameObjectsHandle = new GameObjectsHandle(gameLifeCycleHandle, gameObjectManager);

        // glEngine() returns the same field created just above, so the renderer and the object
        // manager share one engine.
        gameGLRender = new GameGLRender(this.glEngine(), renderLifeCycleHandle);
        gameInfoView.initRecorder(gameGLRender);

        // 设置渲染器
        this.getGameGLView().setRenderer(gameGLRender);// 初始化Gl渲染环境
        // Renders every frame while the game lives; onDestroy switches back to WHEN_DIRTY.
        this.getGameGLView().setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY); // 设置渲染模式

        // direction_limit 1 limits steering at all times; 2 limits it only while not speeding up.
        // Both apply only to endless games and are captured by the handler below.
        boolean isLimitDir = OfflineGameConfig.getAiConfigV3().direction_limit == 1 && GameTypeUtil.isGameEndLess(); // 开启方向限制
        boolean isLimitDirV2 = OfflineGameConfig.getAiConfigV3().direction_limit == 2 && GameTypeUtil.isGameEndLess(); // 开启方向限制
        operateView.registerOperateAction(new IOperateHandler() {
            @Override
            protected void onOperateAction(double degree, boolean isSpeedUp) {
                ISnakeHandleObject mine = gameObjectsHandle.getMineSnakeHandle();
                // A degree of -1 means no new direction, but the speed-up state is still applied
                // on every call. Example: with limit mode 2, speeding up gives an unlimited
                // direction and normal speed gives a limited one.
                if (degree != -1) {
                    float targetDir = (float) OperateHandlerKt.getDir(isLimitDir || (isLimitDirV2 && !isSpeedUp), degree);
                    mine.changeDirection(targetDir);
                }
                mine.speedUp(isSpeedUp);
            }
        });
        // The view controller drives the same snake handle as the joystick.
        viewController.setSnakeHandle(gameObjectsHandle.getMineSnakeHandle());

        // An expired trial skin is reset before the first start; doReStartGame repeats this check.
        if (SkinTrialView.trialSkinIsExpired()) {
            MySkinManager.resetUserSkinId();
        }

        // Guide path: start after 200 ms, then check the tips panel 100 ms after that.
        if (isGuideGame) {
            MainHandlerUtil.postDelay(new Runnable() {
                @Override
                public void run() {
                    gameLifeCycleHandle.startGame();
                    MainHandlerUtil.postDelay(() -> guideGameTipsPanel.checkShow(), 100L);
                }
            }, 200L);
        } else {
            // Popup path: the game starts only if the callback reports success; otherwise nothing
            // is started here.
            new GameStartPopupManager(this).checkPopup(isOpenSuc -> {
                if (isOpenSuc) {
                    gameLifeCycleHandle.startGame();
                }
            }, 1);
        }

    }

    /**
     * Returns false while initPopupManager has not yet created the manager; otherwise it delegates
     * and returns true.
     */
    @Override
    public boolean startLaunch1(@NonNull OffGameScoreInfo mGameScoreInfo, @NonNull GameEndData mGameEndData, @NonNull Runnable callBackWithInterceptor) {
        if (gameOverPopupManager != null) {
            gameOverPopupManager.startLaunch1(mGameScoreInfo, mGameEndData, callBackWithInterceptor);
            return true;
        }
        return false;
    }

    //弹层初始化
    @Override
    public void initPopupManager() {
        // The first call creates the manager; later calls re-register launch logic on the same
        // instance. Both cases then re-run initLogic and loadConfigLogic.
        if (gameOverPopupManager == null) {
            gameOverPopupManager = new OffGameOverPopupManager();
        } else {
            gameOverPopupManager.registerLaunchLogic();
        }
        gameOverPopupManager.initLogic(this);
        gameOverPopupManager.loadConfigLogic();
    }

    // ************************************************* 全局逻辑 **************************************************
    private long lastClickBackTime = 0;

    /**
     * 返回键关闭游戏
     */
    @Override
    public void onBackPressed() {
        // An interrupting overlay consumes the press before the double-press logic runs.
        if (isBackPressInterrupt()) return;

        long cur = System.currentTimeMillis();
        // Example: press at 10000 ms shows the toast; a press at 11500 ms (1500 apart) reports and
        // exits; a press at 12500 ms (2500 apart) only shows the toast again.
        if (cur - lastClickBackTime > 2000) {
            Toast.makeText(SkApplication.getInstance(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            lastClickBackTime = cur;
        } else {

            // The snake info can be null, in which case the report sends zeros and an empty play
            // id.
            SnakeInfo snakeInfo = gameObjectManager.getMineSnakeInfo();

            int snakeKillNum = 0;
            int snakeLength = 0;
            int gameTime = 0;
            String playId = "";
            if (snakeInfo != null) {
                snakeKillNum = snakeInfo.snakeStatus.getKillNum();
                snakeLength = snakeInfo.getLength();
                // Integer division, so 150 alive frames report a duration of 2.
                gameTime = snakeInfo.snakeStatus.aliveFrame / 60;
                playId = snakeInfo.playId;
            }

            BonusDataModel bonusModel = getGameObjectManager().getBonusManager().model;


            AppStaticsUtil.EventBuilder builder = new AppStaticsUtil.EventBuilder(this);
            // end_reason is fixed at 2 for back-button exits; map_type is "1" whenever the current
            // theme is not the default one.
            builder.eventId("StandAloneModeEndGame")
                    .addParam("play_id", playId)
                    .addParam("game_mode_id", String.valueOf(GameTypeUtil.getGameType()))
                    .addParam("top_score", OnlineBetaManager.getInstance().getMaxLength())
                    .addParam("top_kill", OnlineBetaManager.getInstance().getMaxKill())
                    .addParam("start_length", StartLengthValue)
                    .addParam("theme_id", EndlessThemes.mCurrentTheme.theme_id)
                    .addParam("score", snakeLength)
                    .addParam("kill_times", snakeKillNum)
                    .addParam("game_duration", gameTime)
                    .addParam("rescue_times", OffGameOverUiHelper.getReviveCount())
                    .addParam("is_first", OnlineBetaManager.getInstance().isFirst(GameTypeUtil.getGameType()))
                    .addParam("prop_id_list", OffPropManager.getInstance().getUsedBuffJSONArray())
                    .addParam("end_reason", 2)
                    .addParam("ability_level", GameAiConfigV3Manager.getInstance().getAiDifficultyLevel())
                    .addParam("ability_score", LoginHelper.getDifficultyScore())
                    .addParam("bonus_trigger_count", bonusModel.bonusCount)
                    .addParam("bonus_total_score", bonusModel.recordScore)
                    .addParam("bonus_enter_count", bonusModel.recordEnter)
                    .addParam("map_type", String.valueOf(EndlessThemes.mCurrentTheme != EndlessThemes.mDefault ? 1 : 0));
            // The AI config manager adds its own parameters to the same builder before it is sent.
            GameAiConfigV3Manager.getInstance().recordEvent(builder);
            builder.sendToSensor();
            // Report data is cleared before finish, which does its own exit reporting.
            GameObjectReporter.clearReportData();
            finish();
        }
    }

    /**
     * Dereferences snakeInfo directly, so callers must pass a non-null value; it sends the start
     * event with the same base fields plus the skin and kill-effect ids.
     */
    public static void staticsStartGame(SnakeInfo snakeInfo) {
        new AppStaticsUtil.EventBuilder()
                .eventId("StandAloneModeStartGame")
                .addParam("play_id", snakeInfo.playId)
                .addParam("game_mode_id", String.valueOf(GameTypeUtil.getGameType()))
                .addParam("top_score", OnlineBetaManager.getInstance().getMaxLength())
                .addParam("top_kill", OnlineBetaManager.getInstance().getMaxKill())
                .addParam("start_length", StartLengthValue)    // 开始游戏的身长
                .addParam("theme_id", EndlessThemes.mCurrentTheme.theme_id)
                .addParam("skin_id", String.valueOf(MySkinManager.getInUserSkinId()))
                .addParam("wreck_id", String.valueOf(KillManager.getCurKillEffectId()))
                .sendToSensor();
    }

    /**
     * 显示自己的复活导流界面
     */
    @Override
    public void showRevive(GameEndData endData, boolean isLogicThread) {
        // May be called from the logic thread, so the popup work is posted to the UI thread and
        // the original flag is passed along.
        runOnUiThread(() -> OffGameOverUiHelper.onBeKilled(this, endData, isLogicThread));
    }

    @Override
    public void resetGameType() {
        // Clears the guide start type; for game type 1 it also checks whether the map has expired.
        GuideStartGameType = 0;
        if (GameTypeUtil.getGameType() == 1) {
            gameLifeCycleHandle.checkGameMapExpire();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Stats
        if (GameTypeUtil.getGameType() == 1) {
            ScreenStaticsUtil.onNormalEvent(ScreenStaticsUtil.Screen_InfiniteTab, this.getClass().getCanonicalName());
        } else if (GameTypeUtil.getGameType() == 2) {
            ScreenStaticsUtil.onNormalEvent(ScreenStaticsUtil.Screen_LimitTab, this.getClass().getCanonicalName());
        }

        // The pause and resume pair is forwarded so the game loop follows the activity's
        // visibility.
        gameLifeCycleHandle.onGameResume();
        Log.i("999", "------->GameActivity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing for another screen keeps isExist true; only a finishing pause clears it.
        if (this.isFinishing()) {
            isExist = false;
        }
        gameLifeCycleHandle.onGamePause();
    }

    @Override
    protected void onDestroy() {
        // Continuous rendering is stopped before the base teardown runs.
        getGameGLView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        super.onDestroy();
        OffGameVoiceUtil.getInstance().release();
        EventBus.getDefault().unregister(this);
        LoginUtilDefault.clear();

        ADHelper.destroyInterstitial(this);
        ADHelper.destroyCustomAd(this);
        ADHelper.clearAdCallback();

        DebugAIInfoProxy.release();
        // The manager is null if initPopupManager never ran.
        if (gameOverPopupManager != null)
            gameOverPopupManager.release();
    }

    @Override
    public void finish() {
        // Reached from the back button, exitGame and SidErrorEvent. It stops the check started in
        // gotoActivity, releases the lifecycle handle and returns the mode to home.
        super.finish();
        AssemblyServer.get(IGameAssembly.class).stopCheckInfant();
        GameStateCompat.notifyExitGame();
        new UnityIPCMsg("ExitNativeGame").sendReqData("");
        gameLifeCycleHandle.release();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        GameModeRef.BackHome();

        // 上报单机游戏状态：游戏类型 1 上报 3，其余上报 4
        int reportType = 1 == GameTypeUtil.getGameType() ? 3 : 4;
        GameConnect.ms_rq_reportSingleGameState(2, reportType);
        // Only the first matching branch fires. The team-battle branch flips its flags so it
        // triggers once, and sticky posts stay available for a home screen that subscribes later.
        // The banner flag is set only when no guide applies and reportType is 3.
        if (NewbieCheckinManager.getInstance().getIsInNewbieGuide()) {
            EventBus.getDefault().post(new NewbieGuideHomeViewEvent());
        } else if (TeamBattleGuideHelper.getInstance().getIsNeedTeamBattleGuide()) {
            TeamBattleGuideHelper.getInstance().setIsNeedTeamBattleGuide(false);
            TeamBattleGuideHelper.getInstance().setIsInHomeGuide(true);
            EventBus.getDefault().postSticky(new TeamBattleGuideHomeViewEvent());
        } else if (BackGuideManager.getInstance().isInBackGuide()) {
            EventBus.getDefault().postSticky(new BackGuideAutoJumpEvent());
        } else if (reportType == 3) {
            BannerManager.getInstance().setBackHomeFromEndlessOrTeam(true);
        }
        // The back-guide flag is cleared whichever branch ran.
        BackGuideManager.getInstance().setInBackGuide(false);
        // Pairs with the register call in onCreate.
        OffGameResManager.unregister();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("999", "---->GameActivity onConfigurationChanged newConfig=" + newConfig);
    }

    @Override
    public int getFragmentWrapperResId() {
        return R.id.fragment_container;
    }
    // ************************************************* 接口 **************************************************

    /** 死亡处理 */
    public void doDie() {
        // Death handling lives entirely in the lifecycle handle.
        gameLifeCycleHandle.onDie();
    }

    /** 重新开始游戏 */
    @Override
    public void doReStartGame(GameEndData endData) {
        if (SkinTrialView.trialSkinIsExpired()){
            MySkinManager.resetUserSkinId();
        }
        // Restores the panel that hideGamePanelView made transparent when the death camera is in
        // use.
        if (GameLogicProcessProxy.useDeathCamera) {
            gamePanelView.setAlpha(1.f);
        }
        gameLifeCycleHandle.onGameRestart();
    }

    @Override
    public void doReviveSelf() {
        // Same alpha restore as a restart, since revive also leaves the death camera view.
        if (GameLogicProcessProxy.useDeathCamera) {
            gamePanelView.setAlpha(1.f);
        }
        gameLifeCycleHandle.onRevive();
    }

    /** 游戏活动退出 */
    @Override
    public void exitGame(GameEndData endData) {
        // The end data is not used; exiting is a plain finish.
        finish();
    }

    /** 释放弹窗管理器 */
    @Override
    public void releasePopManager() {
        // The reference is kept, so a later initPopupManager reuses this instance through
        // registerLaunchLogic.
        if (gameOverPopupManager != null)
            gameOverPopupManager.release();
    }

    /** 获得activity本身 */
    @Override
    public Activity getActivity() {
        return this;
    }

    /** 获得弹窗管理器 */
    @Override
    public Object getPopupManager() {
        // Null until initPopupManager has run.
        return gameOverPopupManager;
    }

    /** 游戏GL引擎 */
    @Override
    public GLEngine glEngine() {
        return glEngine;
    }

    /** 游戏gl视图 */
    @Override
    public GameGLView getGameGLView() {
        return surfaceView;
    }

    /** 游戏GL渲染器 */
    @Override
    public GameGLRender getGLRender() {
        return gameGLRender;
    }

    /** 游戏信息视图 */
    @Override
    public GameInfoView getGameView() {
        return gameInfoView;
    }

    /** 获得不含 Surface 的截图 */
    @Override
    public Bitmap getMaskShot() {
        // Captures the window without the GL surface content.
        return SystemUtil.screenshotWithNoSurface(this);
    }

    /** 隐藏游戏面板视图 */
    @Override
    public void hideGamePanelView() {
        // Only the death camera mode hides the panel; the restart and revive methods restore it.
        if (GameLogicProcessProxy.useDeathCamera) {
            gamePanelView.setAlpha(0.f);
        }
    }

    // ****************************************** 控制器&关联器 **********************************************

    public GameLifeCycleHandle getGameLifeCycleHandle() {
        return this.gameLifeCycleHandle;
    }

    /** 获得游戏对象管理器 */
    public GameObjectManager getGameObjectManager() {
        return gameObjectManager;
    }

    /** 获得游戏状态改变监听器 */
    @Override
    public IGameStatusChangeListener getGameListener() {
        return gameStatusChangeListener;
    }

    // ************************************************* 注解 **************************************************

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiEvent(EmojiEvent event) {
        // The emoji is added on the logic thread rather than the main thread that receives the
        // event; any error is printed and dropped.
        try {
            gameLifeCycleHandle.runOnLogicThread(() -> {
                gameObjectManager.getGFObjGroup().addGFById(gameObjectManager.getMineSnakeInfo(), event.emojiId);
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameAudioEvent(GameAudioEvent event) {
        try {
            // Kill broadcasts are suppressed while bonus time is shown. They are also suppressed
            // for types 1 and 3 when the new broadcast switch is on; a missing config keeps the
            // old queue.
            if (BonusTimeBinder.isIsBonusTimeShown()){
                return;
            }
            int type = GameTypeUtil.getGameType();
            OfflineGameConfig offlineGameConfig = ConfigManager.getInstance().getmConfig().offlineGameConfig;
            boolean isShowNewKillBroadcast = offlineGameConfig != null && offlineGameConfig.showNewKillBroadcast();
            //当config 开关为打开状态 并且游戏类型为 1 或 3 时 不在这里进行播报 走新的方式进行
            if (isShowNewKillBroadcast && (type == 1 || type == 3)) {
                return;
            }
            oGameKillView.addQueue(event.gameKillInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameAudioClearEvent(GameAudioClearEvent event) {
        // Empties the kill broadcast queue filled by onGameAudioEvent.
        oGameKillView.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSidError(SidErrorEvent event) {
        // A session id error closes the game through the same finish path as a normal exit.
        finish();
    }

    // *************************************************************************************************
//广播
    private OGameKillView oGameKillView;

//摇杆
    GOperateView operateView;

//游戏视图
    GameGLView surfaceView; // GL视图
    GameInfoView gameInfoView; // 游戏内的一些信息提示视图

    /**
     * Created in onCreate and returned by glEngine(); the renderer and the object manager share
     * it.
     */
    private GLEngine glEngine;
    private GameGLRender gameGLRender; // 渲染器

    private GameFpsListener gameFpsListener; // 游戏渲染状态改变
    /**
     * Held through its interface; only the renderer drives it.
     */
    private IRenderLifecycleHandle renderLifeCycleHandle; // 渲染生命周期
    /**
     * Public so other code can reach the lifecycle controller without the getter.
     */
    public GameLifeCycleHandle gameLifeCycleHandle; // 游戏周期控制器
    private GameObjectsHandle gameObjectsHandle; // 游戏物体控制器
    private IGameStatusChangeListener gameStatusChangeListener; // 游戏状态监听器
    private GameObjectManager gameObjectManager; // 游戏对象管理器

//游戏结束弹层
    public OffGameOverPopupManager gameOverPopupManager;

    /**
     * Receives the player's snake handle in onCreate and the status listener's updates.
     */
    public OffGameViewController viewController;
    /**
     * Its bonus progress listener is attached to the object manager's bonus manager in onCreate.
     */
    public BonusViewController bonusViewController;

    private SKViewModelProvider mGameVMProvider;

    private ViewGroup gamePanelView;//endless一些布局，死亡镜头时改变透明度
    private GuideGameTipsPanel guideGameTipsPanel;

}
