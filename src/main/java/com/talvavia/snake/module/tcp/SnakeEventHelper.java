/*
 * Central EventBus subscriber that turns app-wide events into work on the home screen, login flow,
 * Unity bridge and match connection. register subscribes it and forces CommandFactory to
 * initialize; unregister removes the subscription. Every handler runs on the main thread, and many
 * act through HomeActivity.homeActivity, a static reference that can be null. A user change waits
 * for the AB config, then clears per-user caches and reloads data through doUserChange before
 * posting follow-up events. Match-service bind info is forwarded to Unity and then decides which
 * game screen, if any, to restore.
 */
package com.talvavia.snake.module.tcp;

import android.content.Intent;

import com.talvavia.highlight.HighlightManager;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.helper.jump.deeplink.DeepLinkJumpEvent;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.jump.internal.view.PieceActivityJump;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.absys.ABApi;
import com.talvavia.snake.lib.notifyJump.NotifyJumpUtil;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.eventbus.OnUserChangeEvent;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.model.eventbus.StartMakeTeamEvent;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.eventbus.UserChangeEventForHomeView;
import com.talvavia.snake.model.eventbus.home.SidErrorEvent;
import com.talvavia.snake.model.eventbus.home.clan.ClanKickOutEvent;
import com.talvavia.snake.model.eventbus.home.clan.LeaveClanEvent;
import com.talvavia.snake.model.eventbus.location.LocationEvent;
import com.talvavia.snake.model.eventbus.teambattle.TeamBattleGuideHomeViewEvent;
import com.talvavia.snake.model.eventbus.user.LoginBanEvent;
import com.talvavia.snake.model.eventbus.user.LoginLimitEvent;
import com.talvavia.snake.model.eventbus.verify.VerifyIDSuccessEvent;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.model.manager.social.CharmRankManager;
import com.talvavia.snake.model.manager.social.ShareInfoManager;
import com.talvavia.snake.model.manager.social.SocialNewNumManager;
import com.talvavia.snake.model.manager.social.chat.ChannelManager;
import com.talvavia.snake.model.manager.social.chat.ChatManager;
import com.talvavia.snake.model.manager.social.chat.ClanMsgManager;
import com.talvavia.snake.model.manager.social.chat.TeamGameInviteManager;
import com.talvavia.snake.model.manager.social.clan.ClanAllDataManager;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.social.friend.InviteManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.manager.system.AppActiveManager;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.model.manager.system.CensorManager;
import com.talvavia.snake.model.manager.system.NoticeManager;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.game.ui.foodfloater.FoodFloaterRepo;
import com.talvavia.snake.module.hatchegg.event.HatchEggConfigChangeEvent;
import com.talvavia.snake.module.home.main.logic.CharmLogic;
import com.talvavia.snake.module.home.main.logic.FriendLogic;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.home.main.tcpProcessor.GameStateProcessor;
import com.talvavia.snake.module.homev2.module.rmbpack.OneRmbPackRefreshEvent;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UnityPlatformUtil;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.login.handler.LoginHandler;
import com.talvavia.snake.module.login.loginUI.LoginAnnouncementDialog;
import com.talvavia.snake.module.login.unity.UnityLoginEvent;
import com.talvavia.snake.module.online.UserStateManager;
import com.talvavia.snake.module.online.nearPeople.NearPeopleManager;
import com.talvavia.snake.module.passcheck.event.PassEventManager;
import com.talvavia.snake.module.setting.accountcancellation.CancellationFragment;
import com.talvavia.snake.module.startApp.login.LoginLoadingFragment;
import com.talvavia.snake.module.tcp.command.CommandFactory;
import com.talvavia.snake.module.user.edit.LocationUtil;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.PingUtil;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.net.tcp.api.match.InviteApi;
import com.talvavia.snake.net.tcp.socket.MatchConnector;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.snake.online.eventbus.entity.MSConfigInfo;
import com.talvavia.snake.online.eventbus.entity.UnityMSBindInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.storage.UserSocialPrefUtil;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnakeEventHelper {

    public void register() {
        try {
            // EventBus throws when an object is registered twice; that and any other error here is
            // swallowed, so calling register again is harmless.
            EventBus.getDefault().register(this);
        }catch (Throwable ignored){}

        // touch the singleton so that CommandFactory gets initialized
        CommandFactory.INSTANCE.getClass();
    }

    public void unregister() {
        try {
            // Errors are swallowed, so unregistering without a prior register does nothing
            // visible.
            EventBus.getDefault().unregister(this);
        }catch (Throwable ignored){}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginLimit(LoginLimitEvent event) {
        // Both callback methods are empty, so the dialog's login outcome causes no further action
        // from this class.
        LoginAnnouncementDialog.show(HomeActivity.homeActivity, new LoginCallback() {
            @Override
            public void onLoginSuccess() {

            }

            @Override
            public void onLoginFail(String error) {

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyIDSuccess(VerifyIDSuccessEvent event) {
        // Banner data is reloaded after an ID verification, with null passed as the second
        // argument.
        BannerManager.getInstance().reloadBannerModel(HomeActivity.homeActivity, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnitySwitchAccountEvent(final UnityLoginEvent event) {
        // A failed Unity login is reported back at once, with the event's info as the error text,
        // and no login is attempted.
        if (!event.success) {
            UnityPlatformUtil.onUnityUserLogin(null, event.info);
            return;
        }

        LoginHandler loginHandler = new LoginHandler(new UserLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                UnityPlatformUtil.onUnityUserLogin(userInfo, null);
            }

            @Override
            public void onFail(String info) {
                UnityPlatformUtil.onUnityUserLogin(null, info);
            }
        });
        // LoginHandler reports the user or the failure through the callback above. Separately, the
        // bind status is sent back to Unity with the event's dataModel.
        loginHandler.onUnityLogin(event.info,
                isSuccess -> UnityBindPublisher.sendMessageWithStatus(event.dataModel, isSuccess));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangerEvent(UserChangeEvent event) {
        // Everything below runs only inside the getAbConfig callback. If that callback never
        // fires, no cache is cleared and none of the follow-up events are posted.
        ABApi.getAbConfig(() -> {
            //user change
            UserStateManager.setIsBusy(false, null);
            AppActiveManager.getInstance().recordActive(true);
            doUserChange();
            EventBus.getDefault().post(new UserChangeEventForHomeView(event));
            EventBus.getDefault().post(new HatchEggConfigChangeEvent());
            PassEventManager.postPassConfigChangeEvent();
            EventBus.getDefault().post(new OnUserChangeEvent(event.mIsFromBindUser));
            //放到这里再次设置一下录屏SDK的用户id
            HighlightManager.getInstance().init(UtilConfig.getApplication(), FileContracts.SCREEN_RECORD_FOLDER, LoginHelper.getUid());
        });
    }

    /**
     * Shows the home fragment whenever HomeActivity exists. When CancellationFragment.needShow is
     * true, it also restarts HomeActivity with CLEAR_TOP and SINGLE_TOP, which brings the running
     * instance forward and drops any activities above it.
     */
    private void checkRequestSeasonReward() {
        if (HomeActivity.homeActivity != null) {
            if (CancellationFragment.needShow()) {
                HomeActivity.homeActivity.showHomeFragment();
                Intent intent = new Intent(HomeActivity.homeActivity, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                HomeActivity.homeActivity.startActivity(intent);
            } else {
                HomeActivity.homeActivity.showHomeFragment();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSidError(SidErrorEvent event) {
        // A session-id error goes through the same 15-second throttle as any other kick-out.
        doKickOut();
    }

    // time of the last kick-out notice, used to ignore repeats within 15 seconds
    private long lastKickOutTime;

    /**
     * Example: a call at t=0 shows the toast and the login screen; a call at t=10000 ms is
     * ignored; a call at t=15000 ms passes again. lastKickOutTime starts at 0, so the first call
     * always passes.
     */
    public void doKickOut() {
        long now = System.currentTimeMillis();
        if ((now - lastKickOutTime) >= 15000) {
            lastKickOutTime = now;
            ToastUtil.show("登录已过期，请重新登录");
            LoginLoadingFragment.checkShow(HomeActivity.homeActivity);
        }
    }

    /**
     * Clears the previous user's caches first, then starts fresh loads, so the reloads below do
     * not reuse data cached for the old account.
     */
    public void doUserChange() {
        //clear
        CensorManager.clear();
        InviteManager.getInstance().clear();
        FriendRankManage.getInstance().clearFriendRankCacheTime();
        ShareInfoManager.getInstance().clearShareCacheTime();
        NoticeManager.getInstance().clearCacheTime();
        FriendRankManage.getInstance().clearMyScoreCacheTime();
        ChatManager.getInstance().clear();
        TeamGameInviteManager.getInstance().clear();
        ChannelManager.getInstance().clearChatList();
        ClanMsgManager.getInstance().reset();
        //refresh
        RewardConfigManager.getInstance().refreshConfigAndView();
        //重置并预加载战队数据
        ClanAllDataManager.clearAllClanCache();
        ClanAllDataManager.preLoadAllClanManager();
        //charm
        CharmRankManager.getInstance().resetData();
        //上传信息
        PingUtil.ping();

        //强制获取一次地理位置
        LocationUtil.checkMuteStartLocation(HomeActivity.homeActivity);

        //看能否显示装饰物漂浮物
        FoodFloaterRepo.getInstance().startRequestFloaterInfo();

        //真爱猿
        EatClubManager.getInstance().updateEatClubFromServer(null);
        EatClubManager.getInstance().setRequestShowEatClubInHome(false);

        // The block list is fetched only when the home main fragment has already been created.
        if (HomeActivity.homeActivity != null && HomeActivity.homeActivity.homeMainFragment != null) {
            FriendManager.getInstance().getBlockList();
        }

        EventBus.getDefault().post(new RefreshCoinEvent());

        //online beta
        OnlineBetaManager.getInstance().refreshBetaState();
        OnlineBetaManager.getInstance().refreshSelfScore();

        //好友红点
        FriendLogic.refreshFriendDot();

        //魅力值
        CharmLogic.refreshCharm();

        //request season reward
        checkRequestSeasonReward();
        SocialNewNumManager.getInstance().onUserChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOutEvent(ClanKickOutEvent event) {
        // The kick-out toast is suppressed during a game. The event is otherwise dropped, with no
        // cache cleared here.
        if (!GameStatus.isGaming()) {
            ToastUtil.show("您已被踢出了战队");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneRmbPackBuySuccessEvent(OneRmbPackRefreshEvent event) {
        // Only refresh type 1 is forwarded to Unity as a pay-success message; every other type is
        // ignored.
        if (event.getRefreshType() != 1) {
            return;
        }
        UnityIPCMsg msg = new UnityIPCMsg("OnRmbPackPaySuccess");
        msg.sendReqData("1");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(LocationEvent event) {
        // Each location update is pushed to the nearby-people service.
        NearPeopleManager.getInstance().uploadLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginBan(LoginBanEvent event) {
        //被迫退出登录
        LoginLoadingFragment.showBanLogin(HomeActivity.homeActivity, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveClanEvent(LeaveClanEvent event) {
        // Leaving a clan only clears the clan cache; no reload is started here.
        ClanAllDataManager.clearAllClanCache();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartMakeTeamEvent(StartMakeTeamEvent event) {
        // When the player is not free, the event is dropped entirely, including its team invite.
        if (!GameStatus.isFree()) {
            //当前处于非空闲状态
            return;
        }
        // The game screen opens with mode 5 before the invite is sent, and whether or not a team
        // id is present.
        OGameActivity.go(AppManager.getInstance().getTopFragmentContext(), 5);

        int battleId = event.getTeamId();
        // Connection state is read once, before scheduling, and decides the delay: 0 ms if
        // connected, otherwise 2000 ms.
        boolean conn = MatchConnector.getInstance().isConnect();
        // A team id of -1 means there is no team to join, so only the game screen opens.
        if(battleId != -1) {
            //如果链接成功 立马发无事件  如果是链接之前 就等待链接 然后发送
            MainHandlerUtil.postDelay(() -> InviteApi.deeplinkInvite(5, battleId, event.uid), conn ? 0 : 2000);
        }
    }

    public void refreshClanInviteCount() {
    }

    /**
     * MatchService绑定信息回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMSBindEvent(MSBindInfo info) {
        int code = info.code;
        int state = info.state;
        LogUtils.i("666", "------->HomeActivity onMSBindEvent code=" + code + " state=" + state + " group_id=" + info.groupUser.group_id);
        //置位
        NotifyJumpUtil.hasPendingBindReq = false;
        if (code != 200) {
            return;
        }
        // While the infant time limit applies, nothing is forwarded to Unity and no screen is
        // restored.
        if(CensorManager.getInstance().checkInfantTimeLimit()){
            return;
        }
        UnityMSBindInfo unityMSBindInfo = UnityMSBindInfo.convert(info);
        // The last chat ids come from user prefs and default to 0 when they have never been
        // stored.
        unityMSBindInfo.LastChatId = UserSocialPrefUtil.getInstance().getLong("chat_id", 0L);
        unityMSBindInfo.LastSystemChatId = UserSocialPrefUtil.getInstance().getLong("system_chat_id", 0L);

        // Unity receives the bind info as JSON before any screen decision is made, so it gets it
        // even when the steps below return early.
        new UnityIPCMsg("OnBindMatchSuccess").sendReqData(GsonExt.get().toJson(unityMSBindInfo));
        PingUtil.uploadAfterBindMatch();
        //新婚绑定
        // An absent weddingState reads as the default instance (isInitialized is always true in proto3).
        if (info.weddingState != null && !info.weddingState.equals(GamePackets.weddingState.getDefaultInstance())) {
            // A non-default wedding state handles only the pending notification jump and skips
            // restoring game screens.
            NotifyJumpUtil.beforeBindinfoReceive();
            return;
        }
        //如果界面是存在的 不需要进行跳转
        if (OGameActivity.isExist || UGameActivity.isExist) {
            return;
        }
        //第一步 先处理通知栏点击产生的跳转
        NotifyJumpUtil.beforeBindinfoReceive();
        // Example: state 4 restores the matching screen and never calls onBindinfoReceive; state 2
        // goes to the else branch.
        if (state == 3) {
            //在组队界面
            GameStateProcessor.processGameStateGroup(info);
        } else if (state == 4) {
            //匹配界面
            GameStateProcessor.processGameMatching(info);
        } else if (state == 5) {
            //游戏界面
            GameStateProcessor.processGamingState(info);
        } else {
            //非这几个界面，走正常逻辑 如果有通知栏的跳转 需要进行跳转
            NotifyJumpUtil.onBindinfoReceive();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeepLinkJumpEvent(DeepLinkJumpEvent event) {
        // Puzzle-piece links are dropped while any of the three game activities exists; all other
        // links always go through.
        if (PieceActivityJump.checkIsPuzzlePiece(event.jumpUrl) && (AGameActivity.isExist || OGameActivity.isExist || UGameActivity.isExist)) {
            return;
        }
        // getHomeActivity(true) supplies the context, and 4 is passed as the jump source.
        JumpManager.doJumpByUrl(AppManager.getInstance().getHomeActivity(true), event.jumpUrl, 4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCorrectMatchConfig(MSConfigInfo config) {
        LogUtils.i("666", "----->onCorrectMatchConfig: "+config.host+"  "+config.port);
        //校正服务器配置
        String host = config.host;
        int port = config.port;
        // The socket server reconnects to whatever host and port the config carries; no check is
        // made here against the current values.
        SocketServerManager.getInstance().reConnect(host, port);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamBattleGuideHomeViewEvent(TeamBattleGuideHomeViewEvent event) {
        // Removing the sticky event keeps EventBus from delivering it again on a later register,
        // so the guide is requested only once per post.
        EventBus.getDefault().removeStickyEvent(event);
        UnityIPCMsg unityIPCMsg = new UnityIPCMsg("ShowGuide");
        // Unity is told to show guide 4.
        unityIPCMsg.sendReqData("4");
    }
}
