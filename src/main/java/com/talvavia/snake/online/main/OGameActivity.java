/*
 * Runs the online match screen. onCreate builds a chain of helpers (OGameView as the surface
 * holder, GameLogic over it, EventCenter over GameLogic, plus OGameFlowLogic for UI and
 * GroupEventLogic for group events) and registers with EventBus. It then reads the launch intent
 * to show a group, a matching state or a recovery reconnect. EventBus subscribers handle server
 * bind info, data errors, player signals and exit requests, mostly by delegating to the flow
 * helper or by reconnecting the relay through EventCenter. Shared static state lives in GameStatus
 * and GameFMS; the leaving paths checkAndFinish and onReturnHome reset it before finish tears down
 * Unity fragments, voice and resource collection.
 */
package com.talvavia.snake.online.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.helper.other.BackgroundVoice;
import com.talvavia.snake.helper.other.sound.OGameVoiceUtil;
import com.talvavia.snake.helper.statictics.GameProfilerHelper;
import com.talvavia.snake.helper.statictics.ProtoCrashLogHelper;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.notifyJump.NotifyJumpUtil;
import com.talvavia.snake.lib.update.service.SilenceUpdateUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentRecord;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.eventbus.GameDestroyEvent;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.model.manager.system.CensorManager;
import com.talvavia.snake.module.game.state.GameStateCompat;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.OffGameResManager;
import com.talvavia.snake.module.gift.playGift.GiftPlayView;
import com.talvavia.snake.module.home.main.tcpProcessor.recovery.RecoveryDialog;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.api.game.RelayApi;
import com.talvavia.snake.net.tcp.api.match.GameApi;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.snake.online.eventbus.entity.RobcoinUser;
import com.talvavia.snake.online.eventbus.event.DataErrorEvent;
import com.talvavia.snake.online.eventbus.event.ReturnHomeEvent;
import com.talvavia.snake.online.eventbus.event.RobCoinMatchEvent;
import com.talvavia.snake.online.eventbus.event.SignalPush;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.ExitGameEvent;
import com.talvavia.snake.online.main.controller.EventCenter;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.GameFMS;
import com.talvavia.snake.online.main.controller.GameLogic;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.controller.callback.TransmitManager;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.ui.OGameKillView;
import com.talvavia.snake.online.main.ui.team.audio.AudioMsgManager;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;
import com.talvavia.snake.online.robcoin.BaseRender;
import com.talvavia.snake.online.robcoin.ORobcoinRender;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;
import com.talvavia.snake.ui.dialog.v1.DialogNoTitleFragment;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.unity.widget.BaseUnityActivity;
import com.talvavia.snake.unity.widget.BaseUnityContentFragment;
import com.talvavia.snake.unity.widget.UnityInvisibleFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import gamemode.GameModeChecks;

/**
 * 在线对战
 */

public class OGameActivity extends BaseUnityActivity {
    /**
     * Intent extra keys; handlerIntent reads both with a default of -1, which it treats as "not
     * given".
     */
    public static final String GAME_MODE = "game_mode";
    public static final String GAME_STATE = "game_state";
    /**
     * Set by onCreate and nulled by onDestroy, so holders must check both the reference and its
     * target for null.
     */
    public static WeakReference<OGameActivity> oGameActivity;
    /**
     * True only between onResume and onPause.
     */
    public static boolean isShow;
    /**
     * Set in onCreate and cleared in onPause only when the activity is finishing, so pausing under
     * another screen keeps it true.
     */
    public static boolean isExist;

    public OGameUIController gameUIController;
    public final BackgroundVoice backgroundVoice = new BackgroundVoice();
    public GameLogic gameLogic;
    public OGameView gameView;
    /**
     * Lets onDataErrorEvent show at most one recovery dialog; only that dialog's button clears it.
     */
    public boolean isDataErrorDialogShowing = false;
    private EventCenter eventCenter;
    private GroupEventLogic groupEventLogic;
    private OGameFlowLogic uiHelper;// UI 操作
    private GameSurfaceHolder gameSurfaceHolder;
    public int teamKillSource;
    /**
     * Main-looper handler for the rank-mode delayed relay bind; onDestroy removes every callback
     * it still holds.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Start time of the rank-mode recovery wait; the relay is bound no earlier than this plus
     * OGameConfig.game_mode_rank_recover_delay_bind_relay.
     */
    private long rankDelayBindRelay = 0; // 排位延迟绑定 relay 起点
    /**
     * Polls every 3 seconds until render info is prepared, then schedules initRelayConnect for the
     * rest of the wait window. Example: with a window of 5000 ms and the start at T, if info is
     * ready at T+3000 the connect runs 2000 ms later; once the window has passed, the negative
     * delay is clamped to zero by Handler and the connect runs at once.
     */
    private Runnable rankDelayBindRelayRunnable = new Runnable() {
        @Override
        public void run() {
            // Repeated on every poll; with true it also hides the matching view.
            showLoading(true);
            if (GameLogic.isRenderInfoPrepared(null, true)) {
                handler.postDelayed(
                        () -> eventCenter.initRelayConnect(),
                        rankDelayBindRelay + OGameConfig.game_mode_rank_recover_delay_bind_relay - System
                                .currentTimeMillis());
            } else {
                handler.postDelayed(rankDelayBindRelayRunnable, 3000);
            }
        }
    };

    // 退出游戏
    public static void exitGame(String reason) {
        if (GameModeChecks.isMode901Or908(GameStatus.gameInfo.game_mode)) {
            UGameActivity.exitGame(0, reason);
        } else {
            GameApi.exitGame(0, null);
            RelayApi.exitGame(0, null);
            TeamVoiceManager.destroyVoiceEngine();
            EventBus.getDefault().post(new ExitGameEvent(reason));
        }
    }

    /**
     * Collects the Unity content fragments first and force-finishes them afterwards, so
     * forceFinish never runs while the record list is being iterated. Null records and other
     * fragment types are skipped.
     */
    private void finishUnityFragment() {
        FragmentManagerBase fragmentManager = FragmentUtil
                .getFragmentManager(this);
        if (fragmentManager != null) {
            List<FragmentRecord> records = fragmentManager.getFragmentRecords();
            List<BaseUnityContentFragment> unityFragments = new ArrayList<>();
            for (FragmentRecord record : records) {
                if (record == null) {
                    continue;
                }

                if (!(record.getFragment() instanceof BaseUnityContentFragment)) {
                    continue;
                }

                unityFragments.add((BaseUnityContentFragment) record.getFragment());
            }

            for (BaseUnityContentFragment unityFragment : unityFragments) {
                unityFragment.forceFinish();
            }
        }
    }

    /**
     * Starts the screen with no extras, so handlerIntent sees mode and state as -1 and acts only
     * when a regame is pending. The infant check started here is stopped in finish.
     */
    public static void go(Context context) {
        AssemblyServer.get(IGameAssembly.class).startCheckInfant();
        context.startActivity(new Intent(context, OGameActivity.class));
        ContextUtil.scanActivity(context).overridePendingTransition(
                R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * A state of -1 means the matching view is not forced on.
     */
    public static void go(Context context, int mode) {
        go(context, mode, -1);
    }

    /**
     * A null context returns without starting anything; onShowGroup relies on this when
     * HomeActivity.homeActivity is null.
     */
    public static void go(Context context, int mode, int state) {
        if (context == null) {
            return;
        }
        AssemblyServer.get(IGameAssembly.class).startCheckInfant();
        Intent intent = new Intent(context, OGameActivity.class);
        intent.putExtra(GAME_MODE, mode);
        intent.putExtra(GAME_STATE, state);
        context.startActivity(intent);
        ContextUtil.scanActivity(context).overridePendingTransition(
                R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Runs from onCreate and onNewIntent. A positive mode opens the group only outside a regame,
     * and state 4 shows matching. During a regame the mode is adopted and the relay reconnects,
     * with rank mode 5 going through the delayed runnable. Example: a regame with mode 5 sets
     * game_mode to 5, stamps the start time and runs the poller.
     */
    private void handlerIntent(Intent intent) {
        int mode = intent.getIntExtra(GAME_MODE, -1);
        int state = intent.getIntExtra(GAME_STATE, -1);

        LogUtils.e("999",
                "------>handlerIntent gameMode=" + mode + " isReGame=" + (!GameStatus.isReGame()));

        if (mode > 0 && !GameStatus.isReGame()) {
            onShowGroup(mode);
        }

        if (state == 4) {
            uiHelper.showMatching();
        }

        if (GameStatus.isReGame()) {
            if (mode > 0) {
                GameStatus.gameInfo.game_mode = mode;
            }

            if (mode == 5) {//排位模式延迟绑定 relay
                rankDelayBindRelay = System.currentTimeMillis();
                runOnUiThread(rankDelayBindRelayRunnable);
            } else {
                showLoading(true);
                eventCenter.initRelayConnect();
            }
        }
    }

    /**
     * The shared exit step leaves the group if the player is in one, resets GameStatus and
     * GameFMS, stops profiling and finishes. The caller's callback runs after finish has been
     * requested.
     */
    public void checkAndFinish(Runnable run) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (GameStatus.isInGroup()) {
                    GroupApi.exitGroup(GameStatus.groupInfo.getGroup_id(), null);
                }

                GameStatus.reset();
                GameFMS.resetState();
                // 统计
                GameProfilerHelper.stopGame();
                OGameActivity.this.doFinish();

                if (run != null) {
                    run.run();
                }
            }
        };

        // 组队才提示
        if (GameStatus.isInGroup() && GameStatus.groupInfo.getGroupUids().size() >= 2) {
            DialogUtil.showDoubleButtonDialog(this, null, "确定离开队伍吗", "确定", "取消",
                    new DoubleButtonDialogCallback() {
                        @Override
                        public void onClickCancel() {

                        }

                        @Override
                        public void onClickSure() {
                            runnable.run();
                        }
                    });
        } else {
            runnable.run();
        }
    }

    public void checkAndFinish() {
        checkAndFinish(null);
    }

    /**
     * Every exit path ends here, including doFinish, checkAndFinish and onReturnHome.
     */
    @Override
    public void finish() {
        AssemblyServer.get(IGameAssembly.class).stopCheckInfant();
        // 排位模式退出时标记返回首页
        if (GameStatus.gameInfo.isGameModeRank()) {
            BannerManager.getInstance().setBackHomeFromEndlessOrTeam(true);
        }
        GameStateCompat.notifyExitGame();
        // Tells the Unity side over IPC that the native game is ending before its fragments are
        // force-finished.
        new UnityIPCMsg("ExitNativeGame").sendReqData("");
        TeamVoiceManager.destroyVoiceEngine();
        // 退出收集
        OffGameResManager.unregister();
        // Unity fragments are finished before super.finish so they close with the activity instead
        // of outliving it.
        finishUnityFragment();
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // UI Helper 拦截返回键
        if (uiHelper.onBackPressed()) {
            return;
        }

        checkAndFinish();
    }

    /**
     * Creation order matters: gameView must exist before GameLogic, GameLogic before EventCenter,
     * and EventCenter, uiHelper and the EventBus registration before handlerIntent, which may call
     * initRelayConnect or showMatching at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_game);
        // 进入收集
        OffGameResManager.register();
        oGameActivity = new WeakReference<>(this);

        GiftPlayView giftPlayView = (GiftPlayView) findViewById(R.id.online_gift_play_view);
        gameView = (OGameView) findViewById(R.id.online_main_game_view);
        gameUIController = new OGameUIController(this);
        // Shows the invisible Unity fragment one second after creation and skips it if the
        // activity is already finishing.
        RxSchedulers.runUI(() -> {
            if (this.isFinishing()) {
                return;
            }

            FragmentUtil.show(this, new UnityInvisibleFragment(this, true));

        }, 1, TimeUnit.SECONDS);
        registerLifeCycle(giftPlayView);
        uiHelper = new OGameFlowLogic(this, gameUIController, backgroundVoice);
        //  各类事件响应
        groupEventLogic = new GroupEventLogic(uiHelper);

        gameSurfaceHolder = gameView;
        gameLogic = new GameLogic(gameSurfaceHolder);
        // 接口调用总群
        eventCenter = new EventCenter(gameLogic);
        //  GL数据中转站
        TransmitManager.getInstance().initGLMessageHandler(gameSurfaceHolder, eventCenter);
        // Static hook for the controller callbacks; onDestroy clears it through
        // clearGameActivity(this).
        GameCenter.gameActivity = this;
        // EventBus 注册
        EventBus.getDefault().register(this);
        groupEventLogic.registerEvent();
        isExist = true;
        handlerIntent(getIntent());
        // 启动时暂停所有更新
        SilenceUpdateUtil.pauseAllDownload();
        // 预加载游戏音效
        OGameVoiceUtil.getInstance().loadSound();

        LogUtils.e("999", "------->OGameActivity onCreate end uid=" + LoginHelper.getUid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataErrorEvent(DataErrorEvent ev) {
        if (isDataErrorDialogShowing) {
            return;
        }
        isDataErrorDialogShowing = true;

        DialogNoTitleFragment.newBuilder()
                .setMsg("检测到游戏数据异常，请点击恢复")
                .setMsgSpaceMult(1.2f)
                .setRightBtn("恢复")
                .setRightClick(v -> {
                    isDataErrorDialogShowing = false;
                    GameStatus.connect_type = 2;
                    GameConnect.re_rq_historyFrame_snapshot(1, true);
                }).show(this);
    }

    /**
     * The handler purge cancels any pending rank poller or delayed initRelayConnect.
     * GameDestroyEvent is posted after this activity unregisters, so it reaches only other
     * subscribers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 上报错误指令统计
        ProtoCrashLogHelper.sendSendErrorMsgCount();
        LogUtils.e("999", "--------------->OGameActivity onDestroy");
        // 清除对话框
        uiHelper.hideAllDialog();
        // EventBus 注销
        EventBus.getDefault().unregister(this);
        groupEventLogic.unRegisterEvent();
        GameCenter.clearGameActivity(this);
        gameLogic.stopTimer();
        handler.removeCallbacksAndMessages(null);
        TransmitManager.getInstance().clear();
        EventBus.getDefault().post(new GameDestroyEvent());
        OGameVoiceUtil.getInstance().release();
        backgroundVoice.stopAll();
        backgroundVoice.release();
        oGameActivity = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitGameEvent(ExitGameEvent event) {
        // 上报退出原因
        if (!TextUtils.isEmpty(event.reason)) {
            PerfStaticsUtil.onNormalEvent("ExitGameEvent", "reason", event.reason);
        }
        onReturnHome();
    }

    /**
     * Handles the server's bind result. Codes other than 200 and an active infant time limit stop
     * here. State 5 means a match is already running, state 4 means matching was started, and any
     * other state is handed to NotifyJumpUtil.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMSBindEvent(MSBindInfo info) {
        int code = info.code;
        int state = info.state;
        LogUtils.e("999",
                "--------->OGameActivity onMSBindEvent code=" + code + " desc=" + info.desc +
                        " state=" + state);
        if (code != 200) {
            return;
        }

        // 如果提示时长限制，就不能继续比赛流程
        if (CensorManager.getInstance().checkInfantTimeLimit()) {
            return;
        }

        NotifyJumpUtil.beforeBindinfoReceive();
        // Game info is refreshed from the match data first, because every mode check below reads
        // it.
        if (state == 5) {
            GameStatus.gameInfo.initByMatchEvent(info.matchInfo);
            // Nothing is done when already playing, or when a team or Unity game already has a
            // relay or is showing its result views.
            if (GameStatus.isGaming() || GameFMS.isInGame() || ((GameStatus.gameInfo.isGameModeTeam() || GameStatus.gameInfo.isUnityGame()) && (GameConnect.hasRelayConnected() || gameUIController
                    .isTeamSuccessViewShow() || gameUIController.isShowPKShow()))) {
                // 在游戏中
            } else if (GameStatus.gameInfo.isGameModeClan()) {
                // 帮派
                RecoveryDialog.showDialog(this, GameStatus.gameInfo.game_mode, isMatching -> {
                    if (isMatching) {
                        GameStatus.connect_type = 2;
                        showLoading(true);
                        eventCenter.initRelayConnect();
                    } else {
                        exitGame("CancelRecoverClan");
                    }
                });
            } else if (GameStatus.gameInfo.isGameModeRobcoin()) {
                // 抢币
                RecoveryDialog.showDialog(this, GameStatus.gameInfo.game_mode, isMatching -> {
                    if (isMatching) {
                        GameStatus.connect_type = 2;
                        showLoading(true);
                        eventCenter.initRelayConnect();
                    } else {
                        exitGame("CancelRecoverRobCoin");
                    }
                });
            } else if (GameStatus.gameInfo.isGameModeRank()) {
                // 排位
                RecoveryDialog.showDialog(this, GameStatus.gameInfo.game_mode, isMatching -> {
                    if (isMatching) {
                        GameStatus.connect_type = 2;
                        showLoading(true);
                        rankDelayBindRelay = System.currentTimeMillis();
                        runOnUiThread(rankDelayBindRelayRunnable);
                    } else {
                        exitGame("CancelRecoverTeam");
                    }
                });
            } else {
                // Any other mode cannot be recovered here and exits.
                exitGame("CancelRecoverNotGameMode");
            }
        } else if (state == 4) {
            // 发起了匹配
            uiHelper.showMatching();
        } else {
            NotifyJumpUtil.onBindinfoReceive();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlerIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
        backgroundVoice.pauseVoice();

        // isFinishing tells a real exit apart from moving to the background.
        if (this.isFinishing()) {
            isExist = false;
        }
    }

    /**
     * Always reopens the rob-coin fragment for mode 7. The second argument is the inverse of anim,
     * and the bet site view is shown only when anim is true.
     */
    public void onRestartRobCoin(boolean anim) {
        gameUIController.hideOGameOverFragment();
        // 重新开始
        uiHelper.showRobCoinFragment(7, !anim);

        if (anim) {
            gameUIController.getRobCoinFragment().showBetSiteView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
        // During play the flow helper picks the background track; otherwise playback resumes only
        // when currentPlaying equals 2.
        if (GameStatus.isGaming()) {
            uiHelper.playBgVoice();
        } else {
            if (backgroundVoice.currentPlaying == 2) {
                backgroundVoice.resumeVoice();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnHome(ReturnHomeEvent ev) {
        onReturnHome();
    }

    /**
     * 返回主页
     */
    public void onReturnHome() {
        GameConnect.disconnectRelay();
        GameFMS.resetState();
        GameStatus.reset();
        GameModeRef.BackHome();
        backgroundVoice.stopAll();
        AudioMsgManager.getInstance().release();
        doFinish();
    }

    /**
     * 展示组队，刷新数据
     */
    public void onShowGroup(int mode) {
        // The surface is destroyed first on every branch, including the relaunch branch.
        gameView.onDestroySurfaceView();
        if (GameModeChecks.isTeamOrSpecialMode(mode) && getIntent().getIntExtra(GAME_MODE, -1) != mode) {
            // Team and special modes restart this screen with HomeActivity.homeActivity as
            // context. go() does nothing if that is null. The restarted screen (started for this
            // mode) shows the group itself.
            finish();
            OGameActivity.go(HomeActivity.homeActivity, mode, -1);
        } else if (mode == 7) {
            // Mode 7 clears the existing fragments before showing the rob-coin fragment.
            clearAllFragment();
            uiHelper.showRobCoinFragment(mode, true);
        } else {
            uiHelper.onShowGroup(mode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalPush(SignalPush push) {
        OSnakeInfo target = gameLogic.renderManager.getSnakeByIndex(push.num - 1);
        OSnakeInfo mine = gameLogic.snakeSelf;

        if (target != null && mine != null) {
            int signal = push.signal;

            // 团队模式下只处理队友的信号
            if (GameStatus.gameInfo.isGameModeTeam()) {
                // In team mode, signals from other teams are dropped before display.
                if (target.team_id != mine.team_id) {
                    return;
                }

                if (signal == 1) {
                    // 聚集，要算下位置
                    float targetXDeviation = (float) ((target.headX + OGameConfig.map_w / 2d) / OGameConfig.map_w);
                    float targetYDeviation = (float) (
                            (OGameConfig.map_h / 2d - target.headY) / OGameConfig.map_h);
                    uiHelper.showGather(targetXDeviation, targetYDeviation);
                }
            }


            // 显示信号
            uiHelper.showSignal(signal, target);

            // 抢币模式下，把信号交给渲染层
            if (GameStatus.gameInfo.isGameModeRobcoin() && gameSurfaceHolder
                    .getSnakeSurfaceView() != null) {
                LogUtils.v("robcoin", "incoming signal id = " + signal + "  snake=" + target.name + "   isSelf=" + (mine == target));
                gameSurfaceHolder.getSnakeSurfaceView().queueEvent(() -> {
                    if (gameLogic != null && gameLogic.renderManager != null) {
                        ((ORobcoinRender) gameLogic.renderManager)
                                .snakeSignal(push.num - 1, push.signal);
                    }
                });
            }
        }
    }

    /**
     * Kept as the single finish entry for helpers and for the exit runnable.
     */
    public void doFinish() {
        finish();
    }

    public void doReconnect() {
        uiHelper.doReconnect();
    }

    public EventCenter getEventCenter() {
        return eventCenter;
    }

    @Override
    public int getFragmentWrapperResId() {
        return R.id.fragment_container;
    }

    public void hideRevive() {
        uiHelper.hideRelive();
    }

    @Override
    protected boolean isUnityGameShown() {
        return false;
    }

    /**
     * 被杀，结算or继续游戏
     */
    public void onBeKilled(OSnakeInfo killerSnake, String killerReason, double killerMass) {
        uiHelper.onBeKilled(killerSnake, killerReason, killerMass);
    }

    public void onConnectTimeout(int step) {
        uiHelper.onConnectTimeout(step);
    }

    public void onGameResumeOver(String reason) {
        uiHelper.onGameResumeOver(reason);
    }

    /**
     * 新手引导
     */
    public void onRobcoinGuidance(int step) {
        gameView.gameInfoView.robcoinGuidanceView.add(step);
    }

    /**
     * 确认开始匹配，开始寻找玩家
     */
    public void onRobcoinMatchingFindUser(ArrayList<RobcoinUser> users) {
        EventBus.getDefault().post(RobCoinMatchEvent.newInstance(users));
    }

    /**
     * 游戏结束
     */
    public void onRobcoinOver() {
        uiHelper.onRobcoinOver();
    }

    /**
     * 显示赛前复活提示按钮
     */
    public void onRobcoinRelive(int second, String playerCountToRelive) {
        gameView.gameInfoView.robcoinReliveView.onRelive(second, playerCountToRelive);
    }

    /**
     * 匹配人数不足
     */
    public void onRobcoinUserNumInsufficient(int res) {
        gameView.gameInfoView.onRobcoinUserNumInsufficient(res);
    }

    /**
     * 匹配人数足够
     */
    public void onRobcoinUserNumSufficient() {
        gameView.gameInfoView.onRobcoinUserNumSufficient();
    }

    /**
     * 组队结算
     */
    public void onTeamOver(long startTime, int zPos) {
        uiHelper.onTeamOver(startTime, zPos);
    }

    /**
     * 显示断线对话框
     */
    public void showDisconnectDialog() {
        uiHelper.showDisconnectDialog();
    }

    /**
     * 显示游戏中界面
     */
    public void showGaming() {
        uiHelper.showGaming();
    }

    /**
     * 击杀提示
     */
    public void showKillView(OGameKillView.GameKillInfo info) {
        uiHelper.showKillView(info);
    }

    /**
     * 网络延迟显示
     */
    public void showRtt(long rtt) {
        uiHelper.showRtt(rtt);
    }

    /**
     * With true, the matching view is hidden before loading shows, so the two never overlap.
     */
    public void showLoading(boolean isMatching) {
        if (isMatching) {
            uiHelper.hideMatching();
        }
        uiHelper.showLoading();
    }
}
