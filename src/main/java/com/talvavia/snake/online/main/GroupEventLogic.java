/*
 * Subscribes to EventBus group, invite and command-response events, and turns each one into
 * updates of the shared GameStatus group data and calls on the OGameFlowLogic passed in at
 * construction. Handlers marked MAIN run on the main thread. The deeplink handler uses the default
 * posting thread but defers its work through MainHandlerUtil. Team changes are passed on by
 * posting MatchFragmentAllEvent or MatchFragmentGroupDissolveEvent. Handlers fire only between
 * registerEvent and unRegisterEvent, so the owner must pair those two calls.
 */
package com.talvavia.snake.online.main;

import com.talvavia.snake.helper.jump.deeplink.CheckGameActivityProcessMatchEvent;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.define.game.GameViewDef;
import com.talvavia.snake.model.manager.social.chat.TeamChatManager;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.net.tcp.api.match.InviteApi;
import com.talvavia.snake.online.eventbus.entity.GroupUserInfo;
import com.talvavia.snake.online.eventbus.entity.InvitePushInfo;
import com.talvavia.snake.online.eventbus.entity.InviteUnityPushInfo;
import com.talvavia.snake.online.eventbus.entity.MatchxInvitePushInfo;
import com.talvavia.snake.online.eventbus.event.GroupDissolveEvent;
import com.talvavia.snake.online.eventbus.event.GroupPushKick;
import com.talvavia.snake.online.eventbus.event.GroupPushState;
import com.talvavia.snake.online.eventbus.event.ResponseEvent;
import com.talvavia.snake.online.eventbus.event.RobCoinGameStatusEvent;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.CloseClanMatchingEvent;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentAllEvent;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentGroupDissolveEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import gamemode.GameModeChecks;

public class GroupEventLogic {

    /**
     * Flow controller that every UI reaction is handed to, including matching, invite dialogs and
     * relive, and the source of the context used to start OGameActivity.
     */
    private OGameFlowLogic oGameFlowLogic;

    public GroupEventLogic(OGameFlowLogic flowLogic) {
        oGameFlowLogic = flowLogic;
    }

    /**
     * Deeplink拉邀请
     */
    @Subscribe
    public void onCheckGameActivityProcessMatchEvent(final CheckGameActivityProcessMatchEvent event) {
        // Set synchronously, before the deferred work runs, so the flag is already true when the
        // post call returns to the sender.
        event.processed = true;//标记处理
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when the event arrives, so a game that
                // starts in between makes the invite skip.
                if (!canJumpToMakeTeam()) {
                    return;
                }

                int teamId = event.getTeamId();
                // A teamId of -1 is skipped, so no invite request is sent.
                if (teamId != -1) {
                    InviteApi.deeplinkInvite(5, teamId, event.uid);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDissolveGroup(GroupDissolveEvent groupDissolveEvent) {
        ToastUtil.show("长时间未开始游戏, 队伍已解散");
        // Group info is cleared before the match screen is notified, so listeners that refresh on
        // MatchFragmentGroupDissolveEvent read an empty group.
        GameStatus.groupInfo.clear();
        EventBus.getDefault().post(new MatchFragmentGroupDissolveEvent());
        LogUtils.i("999", "------->OGameActivity onDissolveGroup");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupPushKick(GroupPushKick groupPushKick) {
        // Same clearing and notification as a dissolve; only the toast text differs.
        GameStatus.groupInfo.clear();
        ToastUtil.show("你被移除了队伍");
        EventBus.getDefault().post(new MatchFragmentGroupDissolveEvent());
        LogUtils.i("999", "------->OGameActivity onGroupPushKick");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupPushState(GroupPushState groupPushState) {
        int group_id = groupPushState.group_id;
        // The group id is stored for every state value, including values that no branch below
        // handles.
        GameStatus.groupInfo.setGroup_id(group_id);
        int state = groupPushState.state;
        // State 2 uploads attributes with null and shows matching; state 3 changes nothing; state
        // 1 hides matching and picks a toast by game mode; any other value only logs.
        if (state == 2) {
            //匹配
            GroupApi.uploadAttribute(null);
            oGameFlowLogic.showMatching();
        } else if (state == 3) {
            //无需处理
        } else if (state == 1) {
            //取消匹配
            oGameFlowLogic.hideMatching();

            // Clan mode is tested before robcoin, so if both held, the timeout toast would win and
            // no RobCoinGameStatusEvent would be posted.
            if (GameStatus.gameInfo.isGameModeClan()) {
                //匹配超时
                ToastUtil.show("匹配时间超时");
            } else if (GameStatus.gameInfo.isGameModeRobcoin()) {
                ToastUtil.show("匹配取消");
                // Only the robcoin branch also posts a status event for its listeners.
                EventBus.getDefault().post(RobCoinGameStatusEvent.newInstance(879));
            } else {
                ToastUtil.show("匹配取消");
            }
        }
        LogUtils.i("999", "------->OGameActivity onGroupPushState = " + state);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupPushUser(GroupUserInfo groupUserInfo) {
        // For team or special modes the game activity is started first; the group data below is
        // stored in either case.
        if (GameModeChecks.isTeamOrSpecialMode(groupUserInfo.game_mode)) {
            OGameActivity.go(oGameFlowLogic.context, groupUserInfo.game_mode);
        }
        int group_id = groupUserInfo.group_id;
        String owner_uid = groupUserInfo.owner_uid;
        List group_users = groupUserInfo.uid_list;
        // Here setGroup_id also gets the game mode, unlike the state-push handler, which passes
        // only the id.
        GameStatus.groupInfo.setGroup_id(group_id, groupUserInfo.game_mode);
        GameStatus.groupInfo.group_owner = owner_uid;
        GameStatus.groupInfo.maxStar = groupUserInfo.max_star;
        GameStatus.groupInfo.refreshGroupUsers(groupUserInfo);

        // Keeps team chat on the same group id that was just stored.
        TeamChatManager.getInstance().setGroupId(group_id);

        LogUtils.i("999", "------->OGameActivity onGroupPushUser owner_uid=" + owner_uid + " group_id=" + group_id + " size=" + group_users.size());
        MatchFragmentAllEvent event = new MatchFragmentAllEvent();
        // Posted only after all GameStatus group fields are updated, so the match screen refreshes
        // from complete data.
        EventBus.getDefault().post(event);

        // Only while the match view is shown: a pushed mode that differs from the current one
        // resets the group view, e.g. current mode 1 and pushed mode 3 calls onShowGroup(3).
        if (GameViewDef.isShowMatch()) {
            if (groupUserInfo.game_mode != GameStatus.gameInfo.game_mode) {
                //在组队界面, 如果组队的模式和当前游戏模式不同需要重置游戏模式
                oGameFlowLogic.onShowGroup(groupUserInfo.game_mode);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvitePs(InvitePushInfo invitePushInfo) {
        String invite_uid = invitePushInfo.invite_uid;
        int group_id = invitePushInfo.group_id;
        // Display is handed off entirely; invite_uid and group_id are read only for the log line.
        oGameFlowLogic.showInviteDialog(invitePushInfo);
        LogUtils.i("666", "------->OGameActivity InvitePushInfo invite_uid=" + invite_uid + " group_id=" + group_id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent responseEvent) {
        int code = responseEvent.code;
        int type = responseEvent.type;
        // Any code other than 200 is a failure: a toast shows desc unless type is 6, and a type 8
        // failure while command_type is 1 shows relive again; the success branches never run.
        if (code != 200) {
            if (type != 6) {
                ToastUtil.show(responseEvent.desc);
            }
            if (type == 8 && GameStatus.command_type == 1) {
                oGameFlowLogic.showRelive(null, null, -1.0);
            }
            return;
        }

        // On success, types 1, 2, 3 and 7 need no action, 4 and 5 show and hide matching, and 8 is
        // split by GameStatus.command_type; other types only reach the log.
        if (type == 1
                || type == 2
                || type == 3) {
            //无需处理
        } else if (type == 4) {//匹配
            oGameFlowLogic.showMatching();
        } else if (type == 5) {//取消匹配
            oGameFlowLogic.hideMatching();
        } else if (type == 7) {
            //无需处理
        } else if (type == 8) {
            // A command_type 1 success sets user_state to 1, clears the reshow flag, closes the
            // relive view, then resumes background audio.
            if (GameStatus.command_type == 1) {//复活
                LogUtils.i("999", "------>OGameActivity 复活成功");
                GameStatus.user_state = 1;
                GameStatus.need_reshow_revive = false;
                oGameFlowLogic.hideRelive();
                oGameFlowLogic.playBgVoice();
            } else if (GameStatus.command_type == 2) {
                LogUtils.i("999", "------>OGameActivity 动态加入成功");
            } else if (GameStatus.command_type == 5) {//道具使用
                LogUtils.i("999", "------>OGameActivity 道具使用成功");
            } else {
                LogUtils.i("999", "------>OGameActivity onResponseEvent command_type=" + GameStatus.command_type);
            }
        }
        LogUtils.i("999", "------->OGameActivity onResponseEvent code=" + code + " type=" + type);
    }


    /**
     * True only when GameStatus reports the player free; this gates the deferred deeplink invite.
     */
    private boolean canJumpToMakeTeam() {
        if (!GameStatus.isFree()) {
            return false;
        }

        return true;
    }

    /**
     * 取消车队
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseClanMatchingEvent(CloseClanMatchingEvent event) {
        // The same hide as a type 5 response or a state 1 push, but with no toast.
        oGameFlowLogic.hideMatching();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchxInvitePush(MatchxInvitePushInfo matchxInvitePushInfo) {
        // Matchx invites use the same showInviteDialog entry point as regular invite pushes, with
        // a different payload type.
        oGameFlowLogic.showInviteDialog(matchxInvitePushInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnityInvitePs(InviteUnityPushInfo invitePushInfo) {
        // Unity invites go to their own dialog method instead of showInviteDialog.
        oGameFlowLogic.showUnityInviteDialog(invitePushInfo);
    }

    public void registerEvent() {
        // Must be called before any handler here can fire; EventBus throws if the same object is
        // registered twice.
        EventBus.getDefault().register(this);
    }

    public void unRegisterEvent() {
        // Pair this with registerEvent so the bus stops holding this object and the flow logic it
        // references.
        EventBus.getDefault().unregister(this);
    }
}
