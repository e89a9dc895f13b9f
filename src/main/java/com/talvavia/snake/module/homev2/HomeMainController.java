/*
 * Runs home-screen setup and teardown through the IActivityLifeCycle callbacks. onCreate registers
 * push, gift, event, update and ad hooks and starts several data refreshes. onResume rechecks
 * config, refreshes self info at most once a day and subscribes to EventBus, and onPause undoes
 * the subscription. onDestroy releases sound, sockets and receivers and ends in exitProcess.
 * onExit finishes the activity and kills or exits the process, either at once or after the channel
 * plugin's exit flow. App foreground state is mirrored into AppManager.isAppBackGround.
 */
package com.talvavia.snake.module.homev2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.talvavia.apm.APMConfigure;
import com.talvavia.bizprovider.CommAssemblyExt;
import com.talvavia.framework.IActivityLifeCycle;
import com.talvavia.snake.R;
import com.talvavia.snake.app.OnAppStateChangeListener;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.helper.exitApp.ExitAppHelper;
import com.talvavia.snake.helper.other.MiitUtil;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.helper.push.JGHuaWeiPushPlugin;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.channel.ChannelUtil;
import com.talvavia.snake.lib.notifyJump.NotifyJumpUtil;
import com.talvavia.snake.lib.update.AppUpdateUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.eventbus.back.BackGuideAutoJumpEvent;
import com.talvavia.snake.model.manager.configManager.ConfigCheckHelper;
import com.talvavia.snake.model.manager.littlegame.LittleGameManager;
import com.talvavia.snake.model.manager.social.chat.ClanChatManager;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.model.manager.system.CensorManager;
import com.talvavia.snake.model.manager.system.NativeCensorController;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.back.BackCampJumpHelper;
import com.talvavia.snake.module.game.state.GameStateCompat;
import com.talvavia.snake.module.gift.playGift.GiftPlayView;
import com.talvavia.snake.module.gift.playGift.helper.GiftAudioHelper;
import com.talvavia.snake.module.home.main.HomeEventController;
import com.talvavia.snake.module.home.main.logic.CharmLogic;
import com.talvavia.snake.module.home.main.logic.FriendLogic;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.home.main.logic.TopKingLogic;
import com.talvavia.snake.module.homev2.track.HomeTracker;
import com.talvavia.snake.module.login.LoginUtilDefault;
import com.talvavia.snake.module.olgame.uilogic.GameUILogic;
import com.talvavia.snake.module.tcp.SnakeEventHelper;
import com.talvavia.snake.module.user.edit.LocationUtil;
import com.talvavia.snake.net.http.api.UserApi;
import com.talvavia.snake.net.tcp.PingUtil;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.voice.SkVoiceEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMainController implements IActivityLifeCycle, OnAppStateChangeListener {

    /**
     * The constructor's context, used by onExit for the channel plugin and by the sticky event
     * handler for the jump; it need not be the activity passed to the callbacks.
     */
    private Context context;
    private HomeEventController homeEventController;

    public HomeMainController(Context context) {
        this.context = context;
    }

    /**
     * Calls create, start and resume in that order. onCreate must run before onDestroy, because it
     * builds the homeEventController that onDestroy unregisters.
     */
    public void init(HomeActivity homeActivity) {
        onCreate(homeActivity);
        onStart(homeActivity);
        onResume(homeActivity);
    }

    @Override
    public void onCreate(Activity homeActivity) {
        new GameUILogic(homeActivity);

        //获取设备信息
        MiitUtil.getDeviceInfo(homeActivity, null);

        JGHuaWeiPushPlugin.onCreate(homeActivity);
        DefaultChannelPlugin.sChannelPlugin.onHomeControllerCreate(homeActivity);
        AppStaticsUtil.onNormalEvent(homeActivity, "enter_home_ui");

        // The cast requires a HomeActivity whose layout contains home_gift_play_view; the view is
        // resumed and then tied to the activity's lifecycle.
        GiftPlayView giftPlayView = (GiftPlayView) homeActivity.findViewById(R.id.home_gift_play_view);
        // snakeEventHelper is initialised with the instance, so it already exists here; onDestroy
        // unregisters it.
        snakeEventHelper.register();
        giftPlayView.onActivityResume();
        ((HomeActivity) homeActivity).registerLifeCycle(giftPlayView);

        homeEventController = new HomeEventController((HomeActivity) homeActivity);
        homeEventController.registerEvent();

        // The receiver registered here is unregistered in onDestroy.
        AppUpdateUtil.getInstance(homeActivity).registerReceiver(homeActivity);
        AppUpdateUtil.getInstance(homeActivity).checkInstallApk();

        LocationUtil.checkMuteStartLocation(homeActivity);

        HomeTracker.checkTrackSupportEs3(homeActivity);

        PingUtil.ping();

        FriendLogic.refreshFriendDot();
        TopKingLogic.refreshTopKingInfo();
        FriendManager.getInstance().getBlockList();
        CharmLogic.refreshCharm();

        LogUtils.i("999", "---->HomeMainController onCreate channel=" + PacketUtil.getChannel());

        ClanChatManager.getInstance().deleteMsgByClanState();
        // Registers this OnAppStateChangeListener with AppManager, which feeds onForeground,
        // onBackground, onAppPause and onAppResume.
        AppManager.getInstance().register(this);

        ADHelper.registerVideoActivityLife();

        // Custom ads are set up only for the one channel string matched here.
        if (StringUtil.equal(PacketUtil.getChannel(), "aliyouxi")) {
            ADHelper.initCustomAd(homeActivity);
        }
        NativeCensorController.getInstance();

        // NotifyJumpUtil.setAfterCensor is handed over as the follow-up action of the
        // play-limitation check.
        CensorManager.getInstance().check2showPlayLimitationDialog(homeActivity, () -> NotifyJumpUtil.setAfterCensor(homeActivity));
    }

    @Override
    public void onStart(Activity homeActivity) {
        JGHuaWeiPushPlugin.onStart(homeActivity);
    }

    @Override
    public void onResume(Activity homeActivity) {
        // Runs on every return to the front, so the exit notice, config check and refresh below
        // repeat on each resume.
        GameStateCompat.notifyExitGame();
        ConfigCheckHelper.checkConfigByHome();
        DefaultChannelPlugin.sChannelPlugin.onHomeControllerResume(homeActivity);

        //每隔一天请求一次刷新用户信息的接口
        long lastRefreshTime = UserPrefUtil.getInstance().getLong("last_update_user_info_time", 0);
        long dValue = System.currentTimeMillis() - lastRefreshTime;
        if (dValue > REFRESH_USER_INFO_INTERVAL) {
            LogUtils.e("999", "------>HomeActivity onResume, need refresh user info, time=" + dValue / 1000);
            UserApi.refreshSelfInfo(null);
        }

        // Guarded because onResume repeats, and EventBus rejects a second registration of the same
        // subscriber. Registering also delivers any pending sticky BackGuideAutoJumpEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onRestart(Activity homeActivity) {
    }

    @Override
    public void onStop(Activity homeActivity) {
        JGHuaWeiPushPlugin.onStop(homeActivity);
    }

    @Override
    public void onDestroy(Activity homeActivity) {
        snakeEventHelper.unregister();
        ADHelper.unregisterVideoActivityLife();
        ADHelper.destroyVideo(homeActivity);
        DefaultChannelPlugin.sChannelPlugin.onHomeControllerDestroy(homeActivity);

        LoginUtilDefault.clear();

        VoiceUtil.getConstanceVoice().releaseSound();
        //释放礼物音效
        GiftAudioHelper.getInstance().release();
        AppUpdateUtil.getInstance(homeActivity).unRegisterReceiver(homeActivity);

        // The socket is dropped before the event controller and process-level teardown that
        // follow.
        SocketServerManager.getInstance().disConnect();

        homeEventController.unRegisterEvent();

        CommAssemblyExt.onMainProcessDestroy();
        APMConfigure.onKillProcess();

        // Called last, after every release above, because it schedules the process exit.
        exitProcess();
    }

    /**
     * With immediate true the exit runs now; otherwise the channel plugin receives the runnable
     * and decides when to run it. On API level 30 and above the process is killed directly instead
     * of using the delayed exit.
     */
    public void onExit(boolean immediate) {
        Runnable exitRunnable = () -> {
            BaseActivityWithFragmentWrapper activity = HomeActivity.homeActivity;
            if (activity != null) {
                activity.finish();
            }
            CommAssemblyExt.onMainProcessDestroy();
            if (Build.VERSION.SDK_INT >= 30) {
                ExitAppHelper.killProcess();
            } else {
                exitProcess();
            }

        };
        if (immediate) {
            exitRunnable.run();
        } else {
            DefaultChannelPlugin.sChannelPlugin.onExit(context, exitRunnable);
        }

    }

    /**
     * 86400 seconds × 1000 = 86,400,000 ms, one day, compared in onResume against a
     * currentTimeMillis difference.
     */
    private static final long REFRESH_USER_INFO_INTERVAL = 86400 * 1000L;

    @Override
    public void onPause(Activity homeActivity) {
        DefaultChannelPlugin.sChannelPlugin.onHomeControllerPause(homeActivity);
        // Pairs with the registration in onResume, so events reach this controller only between
        // resume and pause.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onForeground() {
        AppManager.isAppBackGround = false;
    }


    @Override
    public void onBackground() {
        AppManager.isAppBackGround = true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        JGHuaWeiPushPlugin.onActivityResult(activity, requestCode, resultCode, data);
        // Only request codes 1000 and 10002 trigger extra work; any other code only reaches the
        // push plugin.
        if (requestCode == 1000) {
            OnlineBetaManager.checkShowTeamUnlockDialog(activity);
            OnlineBetaManager.getInstance().checkRobCoinUnlock();
        } else if (requestCode == 10002) {
            // Marks the app as foreground again before reporting the single-game state and
            // recording play time.
            onForeground();
            GameConnect.ms_rq_reportSingleGameState(2, 2000);
            // 统计单机游戏时长
            LittleGameManager.getInstance().staticsGameTime();

            // Tells Unity the native game has ended; no reply callback is passed, unlike the
            // recovery dialog, which waits for Unity's answer.
            UnityIPCMsg unityIPCMsg = new UnityIPCMsg("ExitNativeGame");
            unityIPCMsg.sendReqData("");
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onAppPause() {

    }

    @Override
    public void onAppResume() {
        // sInVoiceRoom is read only when no Unity game is running.
        if (!UnityBindPublisher.inUnityGame()) {
            UnityBindPublisher.sInVoiceRoom.get();
        }
    }

    private SnakeEventHelper snakeEventHelper = new SnakeEventHelper();

    /**
     * Because the subscription is sticky, an event posted before onResume registers is still
     * delivered. Removing it keeps it from firing again on the next registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBackGuideAutoJumpEvent(BackGuideAutoJumpEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        BackCampJumpHelper.doJump(context);
    }

    /**
     * Destroys all voice engines, then schedules the exit only while HomeActivity.homeActivity is
     * set. Channels needing a process exit get a delay of 1000, others 20000; with no activity,
     * nothing is scheduled.
     */
    private void exitProcess() {
        SkVoiceEngine.getInstance().destroyAllEngine();
        if (HomeActivity.homeActivity != null) {
            if (!ChannelUtil.channelNeedExitProcess()) {
                ExitAppHelper.exitDelay(HomeActivity.homeActivity, 20000);
            } else {
                ExitAppHelper.exitDelay(HomeActivity.homeActivity, 1000);
            }
        }
    }

}
