/*
 * Runs one online game session on top of the Unity base activity. onCreate builds its helpers in a
 * fixed order: view, UI controller, flow logic, event logic, game logic, event center. It then
 * registers for bus events and starts polling to bind the relay connection. Bus events (data
 * error, signal push, return home, exit game) and public methods reached through
 * GameCenter.uGameActivity are routed mostly to UGameFlowLogic, while static flags and the static
 * GameStatus carry state other code reads. Leaving goes through onReturnHome, which resets game
 * state and calls finish; onDestroy then unregisters everything and posts GameDestroyEvent.
 */
package com.talvavia.snake.online.main.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.helper.other.BackgroundVoice;
import com.talvavia.snake.helper.other.sound.OGameVoiceUtil;
import com.talvavia.snake.helper.statictics.ProtoCrashLogHelper;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.update.service.SilenceUpdateUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentRecord;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.eventbus.GameDestroyEvent;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.module.game.state.GameStateCompat;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.OffGameResManager;
import com.talvavia.snake.module.gift.playGift.GiftPlayView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.api.game.RelayApi;
import com.talvavia.snake.net.tcp.api.match.GameApi;
import com.talvavia.snake.online.eventbus.event.DataErrorEvent;
import com.talvavia.snake.online.eventbus.event.ReturnHomeEvent;
import com.talvavia.snake.online.eventbus.event.SignalPush;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.ExitGameEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.GameSurfaceHolder;
import com.talvavia.snake.online.main.OGameView;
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
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;
import com.talvavia.snake.online.robcoin.ORobcoinRender;
import com.talvavia.snake.ui.dialog.v1.DialogNoTitleFragment;
import com.talvavia.snake.unity.widget.BaseUnityActivity;
import com.talvavia.snake.unity.widget.BaseUnityContentFragment;
import com.talvavia.snake.unity.widget.UnityInvisibleFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UGameActivity extends BaseUnityActivity {

    /**
     * Flow logic that most public methods here delegate to; it is also wrapped by groupEventLogic.
     */
    private UGameFlowLogic uiHelper;

    /**
     * Looked up in onCreate before UGameUIController is built, because that constructor reads this
     * field.
     */
    public OGameView gameView;
    private GameSurfaceHolder gameSurfaceHolder;
    public GameLogic gameLogic;
    private EventCenter eventCenter;

    /**
     * Created with the instance so it exists when onCreate hands it to UGameFlowLogic, which
     * shares the same object.
     */
    public final BackgroundVoice backgroundVoice = new BackgroundVoice();

    public UnityInvisibleFragment unityInvisibleFragment;

    /**
     * True between onResume and onPause; UGameFlowLogic.playBgVoice checks it before starting team
     * music.
     */
    public static boolean isShow = false;
    /**
     * Set in onCreate and cleared in onPause only when the activity is finishing, so a pause to
     * the background leaves it true.
     */
    public static boolean isExist = false;
    public static final String GAME_MODE = "game_mode";
    public static final String GAME_STATE = "game_state";
    private UGroupEventLogic groupEventLogic;
    private UGameUIController gameUIController;

    /**
     * Guard so a second DataErrorEvent does not stack another dialog; only the dialog's recover
     * click clears it.
     */
    public boolean isDataErrorDialogShowing = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read from the "delay_time" intent extra (default 0) and added to both the bind delay and the
     * retry delay.
     */
    private long delayTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_game);
        // Paired with OffGameResManager.unregister in finish.
        OffGameResManager.register();
        uGameActivity = new WeakReference<>(this);
        GiftPlayView onlineGiftPlayView = (GiftPlayView) findViewById(R.id.online_gift_play_view);
        gameView = (OGameView) findViewById(R.id.online_main_game_view);
        // Must follow the gameView lookup: the controller reads gameView and moves it off screen
        // straight away.
        gameUIController = new UGameUIController(this);
        unityInvisibleFragment = FragmentUtil.show(this, new UnityInvisibleFragment(this));

        registerLifeCycle(onlineGiftPlayView);
        uiHelper = new UGameFlowLogic(this, gameUIController, backgroundVoice);
        groupEventLogic = new UGroupEventLogic(uiHelper);
        // The same OGameView object serves as the surface holder for GameLogic and
        // TransmitManager.
        gameSurfaceHolder = gameView;
        gameLogic = new GameLogic(gameSurfaceHolder);
        eventCenter = new EventCenter(gameLogic);
        TransmitManager.getInstance().initGLMessageHandler(gameSurfaceHolder, eventCenter);
        GameCenter.uGameActivity = this;
        // Matched by the unregister in onDestroy; the subscriber methods below only fire while
        // registered.
        EventBus.getDefault().register(this);
        groupEventLogic.registerEvent();
        isExist = true;
        delayTime = getIntent().getLongExtra("delay_time", 0L);
        // Starts the relay bind polling; game logic and event center must already exist, since the
        // runnable uses eventCenter.
        checkBindRelay();
        // 更新文件下载请求暂停
        SilenceUpdateUtil.pauseAllDownload();
        OGameVoiceUtil.getInstance().loadSound();
        LogUtils.e("999", "------->UGameActivity onCreate end uid=" + LoginHelper.getUid());
    }

    // 渲染信息就绪后延迟初始化relay连接，否则稍后重试
    private Runnable rankDelayBindRelayRunnable = new Runnable() {
        // Polls until render info is ready, then binds the relay once after
        // game_mode_rank_recover_delay_bind_relay + delayTime. Until then it re-posts itself every
        // delayTime + 1000 ms, e.g. every 1500 ms when delayTime is 500. onDestroy's
        // removeCallbacksAndMessages ends any pending poll or bind.
        @Override
        public void run() {
            if (GameLogic.isRenderInfoPrepared(null, true)) {
                handler.postDelayed(() -> eventCenter.initRelayConnect(), OGameConfig.game_mode_rank_recover_delay_bind_relay + delayTime);
            } else {
                handler.postDelayed(this, delayTime + 1000);
            }
        }
    };

    private void checkBindRelay() {
        // Posted rather than run inline, so the first check runs after onCreate returns.
        handler.post(rankDelayBindRelayRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataErrorEvent(DataErrorEvent e) {
        if (isDataErrorDialogShowing) {
            return;
        }
        isDataErrorDialogShowing = true;

        // The recover button clears the guard, sets connect_type to 2 and asks for a history frame
        // snapshot.
        DialogNoTitleFragment.newBuilder().setMsg("检测到游戏数据异常，请点击恢复")
                .setMsgSpaceMult(1.2f)
                .setRightBtn("恢复").setRightClick(view -> {
                    isDataErrorDialogShowing = false;
                    GameStatus.connect_type = 2;
                    GameConnect.re_rq_historyFrame_snapshot(1, true);
                }).show(this);
    }

    @Override
    protected boolean isUnityGameShown() {
        return false;
    }

    @Override
    public int getFragmentWrapperResId() {
        return R.id.fragment_container;
    }

    /**
     * Left empty so the back key does nothing; leaving goes through onReturnHome or ExitGameEvent.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProtoCrashLogHelper.sendSendErrorMsgCount();
        LogUtils.e("999", "--------------->UGameActivity onDestroy");
        // Dialogs are hidden first, while the flow logic and its dialog helper are still intact.
        uiHelper.hideAllDialog();
        EventBus.getDefault().unregister(this);
        groupEventLogic.unRegisterEvent();
        GameCenter.clearGameActivity(this);
        gameLogic.stopTimer();
        // Drops the pending relay poll or bind runnable so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        TransmitManager.getInstance().clear();
        // Posted after this activity unregistered, so only other subscribers receive it.
        EventBus.getDefault().post(new GameDestroyEvent());
        OGameVoiceUtil.getInstance().release();
        backgroundVoice.stopAllNotResumeBgm();
        backgroundVoice.release();
        // Clears the static weak reference set in onCreate.
        uGameActivity = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
        backgroundVoice.pauseVoice();
        if (isFinishing()) {
            isExist = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
        // During a game, music goes through playBgVoice's team checks. Otherwise a paused track
        // resumes only when currentPlaying is 2.
        if (GameStatus.isGaming()) {
            uiHelper.playBgVoice();
        } else if (backgroundVoice.currentPlaying == 2) {
            backgroundVoice.resumeVoice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnHome(ReturnHomeEvent e) {
        onReturnHome(false);
    }

    /**
     * Disconnects the relay and resets the FSM, GameStatus and game mode before finishing, so
     * static state is clean before finish runs.
     */
    public void onReturnHome(boolean isBackHome) {
        GameConnect.disconnectRelay();
        GameFMS.resetState();
        GameStatus.reset();
        GameModeRef.BackHome();
        backgroundVoice.stopAllNotResumeBgm();
        AudioMsgManager.getInstance().release();
        doFinish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalPush(SignalPush e) {
        // e.num counts from 1 and the render manager's index from 0, so num 3 reads index 2; a
        // missing snake or self ends handling.
        OSnakeInfo snakeInfo = gameLogic.renderManager.getSnakeByIndex(e.num - 1);
        OSnakeInfo self = gameLogic.snakeSelf;
        if (snakeInfo == null || self == null) {
            return;
        }
        final int signal = e.signal;
        // In team mode, signals from other teams are dropped, and signal 1 also places a gather
        // marker on the small map.
        if (GameStatus.gameInfo.isGameModeTeam()) {
            if (snakeInfo.team_id != self.team_id) {
                return;
            }
            if (signal == 1) {
                double mapW = OGameConfig.map_w;
                double mapH = OGameConfig.map_h;
                // Maps world coordinates, centred on the origin, to 0..1 fractions with y flipped.
                // With map_w = map_h = 1000 and a head at (250, 250), x = (250 + 500) / 1000 =
                // 0.75 and y = (500 - 250) / 1000 = 0.25.
                float x = (float) ((snakeInfo.headX + mapW / 2) / mapW);
                float y = (float) ((mapH / 2 - snakeInfo.headY) / mapH);
                uiHelper.showGather(x, y);
            }
        }
        // Reached in every mode except for team signals from other teams.
        uiHelper.showSignal(signal, snakeInfo);
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            if (gameSurfaceHolder.getSnakeSurfaceView() == null) {
                return;
            }
            LogUtils.v("robcoin", "incoming signal id = " + signal + "  snake=" + snakeInfo.name + "   isSelf=" + (self == snakeInfo));
            // Runs on the surface view's render thread; the renderManager is cast to
            // ORobcoinRender only inside this robcoin-mode branch.
            gameSurfaceHolder.getSnakeSurfaceView().queueEvent(() -> {
                if (gameLogic != null && gameLogic.renderManager != null) {
                    ((ORobcoinRender) gameLogic.renderManager).snakeSignal(e.num - 1, e.signal);
                }
            });
        }
    }

    public void showRtt(long rtt) {
        uiHelper.showRtt(rtt);
    }

    public void onBeKilled(OSnakeInfo killerSnake, String rankHtml, double myCurrentScore) {
        uiHelper.onBeKilled(killerSnake, rankHtml, myCurrentScore);
    }

    public void showDisconnectDialog() {
        uiHelper.showDisconnectDialog();
    }

    public void hideRevive() {
        uiHelper.hideRelive();
    }

    public void doFinish() {
        finish();
    }

    public void doReconnect() {
        uiHelper.doReconnect();
    }

    public void showGaming() {
        uiHelper.showGaming();
    }

    public EventCenter getEventCenter() {
        return eventCenter;
    }

    /**
     * 游戏结束
     */
    public void onTeamOver(long gameEndTime, int gameDuration) {
        uiHelper.onTeamOver(gameEndTime, gameDuration);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitGameEvent(ExitGameEvent event) {
        // Unity is told to exit first; a non-empty reason is also recorded as a stats event before
        // the shared return-home path runs.
        gameUIController.triggerUnityTeamOperate(UGameUIController.ExitGame, null);
        if (!TextUtils.isEmpty(event.reason)) {
            PerfStaticsUtil.onNormalEvent("ExitGameEvent", "reason", event.reason);
        }
        onReturnHome(true);
    }

    /**
     * 服务器超时
     */
    public void onConnectTimeout(int gameId) {
        uiHelper.onConnectTimeout(gameId);
    }


    public void showKillView(OGameKillView.GameKillInfo killInfo) {
        uiHelper.showKillView(killInfo);
    }

    @Override
    public void finish() {
        // Pairs with startCheckInfant in go.
        AssemblyServer.get(IGameAssembly.class).stopCheckInfant();
        if (GameStatus.gameInfo.isGameModeRank()) {
            BannerManager.getInstance().setBackHomeFromEndlessOrTeam(true);
        }
        GameStateCompat.notifyExitGame();
        OffGameResManager.unregister();
        // Unity content fragments are force-finished before super.finish so none outlive the
        // activity.
        finishUnityFragment();
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 手动关闭所有unity内容fragment
     */
    private void finishUnityFragment() {
        // With no fragment manager there is nothing to close; null records are skipped, and only
        // BaseUnityContentFragment instances are force-finished.
        FragmentManagerBase fragmentManagerBase = FragmentUtil.getFragmentManager(this);
        if (fragmentManagerBase != null) {
            // a copy: finishing a fragment takes its record off the list
            for (FragmentRecord fragmentRecord : new ArrayList<>(fragmentManagerBase.getFragmentRecords())) {
                if (fragmentRecord == null) continue;
                if (fragmentRecord.getFragment() instanceof BaseUnityContentFragment) {
                    BaseUnityContentFragment unityFragment = (BaseUnityContentFragment) fragmentRecord.getFragment();
                    unityFragment.forceFinish();
                }
            }
        }
    }

    /**
     * Weak so the static field does not keep a finished activity alive; set in onCreate and nulled
     * in onDestroy.
     */
    public static WeakReference<UGameActivity> uGameActivity;

    /**
     * Starts the infant check and launches this activity with delayTime as the "delay_time" extra.
     * Transitions are turned off on both the intent and, when the context resolves to an activity,
     * the caller.
     */
    public static void go(Context context, long delayTime) {
        AssemblyServer.get(IGameAssembly.class).startCheckInfant();
        Intent intent = new Intent(context, UGameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); //去掉点击的动画
        intent.putExtra("delay_time", delayTime);
        context.startActivity(intent);
        Activity activity = ContextUtil.scanActivity(context);
        if (activity != null) {
            activity.overridePendingTransition(0, 0); //去掉点击的动画
        }
    }

    public void onGameResumeOver(String rankHtml) {
        uiHelper.onGameResumeOver(rankHtml);
    }

    /**
     * Tells the match and relay servers the game is left and destroys the voice engine. It then
     * posts ExitGameEvent, which a live UGameActivity handles on the main thread by returning
     * home.
     */
    public static void exitGame(int gameId, String reason) {
        GameApi.exitMatchxGame(gameId);
        RelayApi.exitGame(gameId, null);
        TeamVoiceManager.destroyVoiceEngine();
        EventBus.getDefault().post(new ExitGameEvent(reason));
    }

}
