/*
 * Turns EventBus pushes about teams, matching and game flow into calls on a GameUILogic. Every
 * handler runs on the main thread. Most of them act only when OGameActivity and UGameActivity are
 * not present, no Unity game is running and WGameActivity is not present. Those handlers update
 * the shared GameStatus.groupInfo and GameStatus.gameInfo, show toasts, and post follow-up events
 * such as MatchFragmentGroupDissolveEvent and MatchFragmentAllEvent. The static resetState posts a
 * GameFlowEvent with state 0, which onGameFlowEvent turns into a UI reset on every registered
 * instance.
 */
package com.talvavia.snake.module.olgame.uilogic;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.define.game.GameViewDef;
import com.talvavia.snake.model.eventbus.chat.InvitationAcceptedEvent;
import com.talvavia.snake.model.manager.social.chat.TeamChatManager;
import com.talvavia.snake.model.manager.social.clan.ClanMatchInfoManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.home.main.tcpProcessor.GameStateProcessor;
import com.talvavia.snake.module.olgame.uilogic.event.GameFlowEvent;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.online.eventbus.entity.GroupUserInfo;
import com.talvavia.snake.online.eventbus.entity.InvitePushInfo;
import com.talvavia.snake.online.eventbus.entity.InviteUnityPushInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.eventbus.event.GroupDissolveEvent;
import com.talvavia.snake.online.eventbus.event.GroupPushKick;
import com.talvavia.snake.online.eventbus.event.GroupPushState;
import com.talvavia.snake.online.eventbus.event.ResponseEvent;
import com.talvavia.snake.online.eventbus.event.RobCoinGameStatusEvent;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.CloseClanMatchingEvent;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentAllEvent;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentGroupDissolveEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;
import com.talvavia.snake.online.video.WGameActivity;
import com.talvavia.snake.unity.UnityBindPublisher;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import gamemode.GameModeChecks;

public class GameLogicEventHelper {
    /**
     * This is the UI that all handlers drive. It is set once in the constructor and is never
     * null-checked.
     */
    private GameUILogic gameUILogic;

    /**
     * The constructor registers the new instance with the default EventBus at once. Calling
     * register() again on the same instance makes EventBus throw, and unregister() must be called
     * to release the instance.
     */
    public GameLogicEventHelper(GameUILogic uiLogic) {
        this.gameUILogic = uiLogic;
        register();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseClanMatchingEvent(CloseClanMatchingEvent event) {
        // The empty branches are deliberate: while a game screen or a Unity game is active, the
        // close request is ignored.
        if (!OGameActivity.isExist && !UGameActivity.isExist ) {
            if(UnityBindPublisher.inUnityGame()){

            } else if (WGameActivity.isExist) {

            } else {
                gameUILogic.hideTeamMatchingFragment();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(InvitationAcceptedEvent event) {
        // The matching UI is cleared only for normal-mode invitations; an accepted invitation in
        // any other mode is ignored here.
        if (!OGameActivity.isExist && !UGameActivity.isExist ) {
            if (WGameActivity.isExist) {

            } else if (UnityBindPublisher.inUnityGame()) {

            } else {
                if (GameModeChecks.isNormalMode(event.gameMode)) {
                    gameUILogic.hideAllView();
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDissolveGroup(GroupDissolveEvent event) {
        if (!OGameActivity.isExist && !UGameActivity.isExist ) {
            if (UnityBindPublisher.inUnityGame()) {

            } else if (WGameActivity.isExist) {

            } else {
                // Group info is cleared whether or not the match screen is showing. The toast and
                // the dissolve event only happen when it is.
                GameStatus.groupInfo.clear();
                if (!GameViewDef.isShowMatch()) {
                    return;
                }
                ToastUtil.show("长时间未开始游戏, 队伍已解散");
                EventBus.getDefault().post(new MatchFragmentGroupDissolveEvent());
                LogUtils.i("999", "------->GameLogicEventHelper onDissolveGroup");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameFlowEvent(GameFlowEvent event) {
        // This handler is not guarded by the activity checks. State 0 resets the UI, and every
        // other state, such as 2 for matching or 3 for a found match, is passed to show().
        if(event.gameState == 0){
            gameUILogic.resetState();
        }else{
            gameUILogic.show(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupPushKick(GroupPushKick kick) {
        if (!OGameActivity.isExist && !UGameActivity.isExist ) {
            if (UnityBindPublisher.inUnityGame()) {

            } else if (WGameActivity.isExist) {

            } else {
                // A kick clears the team and shuts down team voice before telling the match
                // fragments to close through MatchFragmentGroupDissolveEvent.
                GameStatus.groupInfo.clear();
                TeamVoiceManager.destroyVoiceEngine();
                ToastUtil.show("你被移除了队伍");
                EventBus.getDefault().post(new MatchFragmentGroupDissolveEvent());
                LogUtils.i("999", "------->GameLogicEventHelper onGroupPushKick");
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupPushState(GroupPushState state) {
        if (!OGameActivity.isExist && !UGameActivity.isExist ) {
            if (UnityBindPublisher.inUnityGame()) {

            } else if (WGameActivity.isExist) {

            } else {
                // The group id is stored before the state is acted on, so it is recorded even for
                // states 3 and other values that are otherwise ignored.
                int group_id = state.group_id;
                GameStatus.groupInfo.setGroup_id(group_id);
                int state1 = state.state;
                // State 2 uploads attributes and shows the matching view, using GameFlowEvent
                // state 2 in the current game mode. State 1 closes the team matching view and
                // shows a toast that depends on the mode.
                if (state1 == 2) {
                    GroupApi.uploadAttribute(null);
                    gameUILogic.showMatchingView(new GameFlowEvent(GameStatus.gameInfo.game_mode, 2));
                } else if (state1 == 3) {
                    // 匹配成功，系统推送对局服务器信息接着走
                } else if (state1 == 1) {
                    gameUILogic.hideTeamMatchingFragment();
                    if(GameStatus.gameInfo.isGameModeClan()) {
                        ToastUtil.show("匹配时间超时");
                    }else if(GameStatus.gameInfo.isGameModeRobcoin()){
                        ToastUtil.show("匹配取消");
                        // Rob-coin mode also posts a status event, so its own listeners learn that
                        // matching stopped.
                        EventBus.getDefault().post(RobCoinGameStatusEvent.newInstance(879));
                    }else{
                        ToastUtil.show("匹配取消");
                    }
                }
                LogUtils.i("999", "------->GameLogicEventHelper onGroupPushState = " + state1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupPushUser(GroupUserInfo info) {
        if (!OGameActivity.isExist && !UGameActivity.isExist ) {
            // This handler uses early returns instead of empty branches. The guard order differs,
            // but the effect matches the other handlers.
            if (WGameActivity.isExist) {
                return;
            }
            if (UnityBindPublisher.inUnityGame()) {
                return;
            }
            // In normal mode the game activity is launched from the home activity and the resume
            // prompt is hidden. Execution then continues, so the group data below is saved in
            // every mode.
            if (GameModeChecks.isNormalMode(info.game_mode)) {
                gameUILogic.hideAllView();
                OGameActivity.go(HomeActivity.homeActivity, info.game_mode);
                GameStateProcessor.hideResumeGame();
            }

            int group_id = info.group_id;
            String owner_uid = info.owner_uid;
            List uid_list = info.uid_list;
            //保存队伍中的信息
            GameStatus.groupInfo.setGroup_id(group_id, info.game_mode);
            GameStatus.groupInfo.group_owner = owner_uid;
            GameStatus.groupInfo.maxStar = info.max_star;
            GameStatus.groupInfo.refreshGroupUsers(info);
            // 同步GroupId到聊天
            TeamChatManager.getInstance().setGroupId(group_id);

            LogUtils.i("999", "------->GameLogicEventHelper onGroupPushUser owner_uid=" + owner_uid + " group_id=" + group_id + " size=" + uid_list.size());
            MatchFragmentAllEvent event = new MatchFragmentAllEvent();
            EventBus.getDefault().post(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainMatchPush(MatchInfo info) {
        // A match push is handled only when GameModeChecks.isNonNormalMode returns false and no
        // game screen is active.
        if (!OGameActivity.isExist && !UGameActivity.isExist ) {
            if (UnityBindPublisher.inUnityGame()) {

            } else if (!GameModeChecks.isNonNormalMode(info.game_mode)) {
                if (WGameActivity.isExist) {

                } else {
                    // 更新Game服玩家信息
                    UserManager.getInstance().updateGamerInfo(info.gamerInfos);
                    //更新当前的匹配数据
                    ClanMatchInfoManager.getInstance().getData(true,null);
                    //保存匹配的信息
                    GameStatus.gameInfo.initByMatchEvent(info);
                    // By this point, gamer info, clan match data and GameStatus.gameInfo have been
                    // updated from the push, all before show() is called with state 3.
                    LogUtils.i("999", "------->GameLogicEventHelper EventReceiver onMatchPush host=" + info.host + " tcp_port=" + info.tcp_port + " udp_port=" + info.udp_port + " seed=" + info.seed + " mode=" + info.game_mode + " game_config_version=" + info.game_config_version);
                    // 主动匹配处理
                    gameUILogic.show(new GameFlowEvent(info.game_mode, 3));


                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        if (!OGameActivity.isExist && !UGameActivity.isExist ) {
            if (UnityBindPublisher.inUnityGame()) {

            } else if (WGameActivity.isExist) {

            } else {
                int code = event.code;
                int type = event.type;
                // Code 200 is success. Type 4 means team matching started and opens the matching
                // view; type 5 means matching was cancelled and closes it; any other type is only
                // logged.
                if (code == 200) {
                    if (type == 4) {
                        // 发起队伍匹配成功-进入匹配中的UI显示
                        gameUILogic.showMatchingView(new GameFlowEvent(GameStatus.gameInfo.game_mode, 2));
                    } else if (type == 5) {
                        // 队伍匹配取消
                        gameUILogic.hideTeamMatchingFragment();
                    }
                } else {
                    // A failure shows the server's description unless the type is 6. Every failure
                    // returns before the log line, so a failure with code 500 and type 6 shows no
                    // toast and writes no log.
                    if (type != 6) {
                        ToastUtil.show(event.desc);
                    }
                    return;
                }
                LogUtils.i("999", "------->GameLogicEventHelper onResponseEvent code=" + code + " type=" + type);
            }
        }
    }


    /**
     * 状态重置
     */
    public static void resetState() {
        // The static method needs no instance: the posted state-0 event reaches every registered
        // helper, and each one calls gameUILogic.resetState().
        EventBus.getDefault().post(new GameFlowEvent(0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvitePs(InvitePushInfo info){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnityInvitePs(InviteUnityPushInfo info){

    }


    public void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * This must be called when the owning UI is torn down. Otherwise EventBus keeps this helper,
     * and its GameUILogic, alive and keeps delivering events to it.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

}
