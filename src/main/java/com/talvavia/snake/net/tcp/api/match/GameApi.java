/*
 * Builds and sends the match-server requests for leaving a game, reporting game state, inviting a
 * friend, creating a group, fetching game config and querying stash state. Each request registers
 * a response callback with PidHandler to get a pid, either through addCallback(callback) or by
 * taking GameConnect.getPid() and registering under it. That pid goes both into the packet and
 * into the send call. Creating a group also updates the shared GameStatus.groupInfo, team chat and
 * an EventBus event before the caller hears of success, and the Single-returning methods turn a
 * TCPError into a NetException.
 */
package com.talvavia.snake.net.tcp.api.match;

import com.talvavia.net.exception.NetException;
import com.talvavia.snake.model.manager.social.chat.TeamChatManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.NetApi;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_createGroup;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_exitGame;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_gameConfigAndroid;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_gameStashState;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_inviteFriend;
import com.talvavia.snake.net.tcp.packet.GamePackets.rq_reportSingleGameState;
import com.talvavia.snake.net.tcp.packet.GamePackets.rs_exitGame;
import com.talvavia.snake.net.tcp.packet.GamePackets.rs_gameConfigAndroid;
import com.talvavia.snake.net.tcp.packet.GamePackets.rs_gameStashState;
import com.talvavia.snake.net.tcp.packet.GamePackets.rs_inviteFriend;
import com.talvavia.snake.net.tcp.packet.GamePackets.rs_reportSingleGameState;
import com.talvavia.snake.net.tcp.packet.GamePackets.stashMsg;
import com.talvavia.snake.net.tcp.packet.SMatch;
import com.talvavia.snake.net.tcp.socket.MatchConnector;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentChatEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.util.GameStaticesUtil;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GameApi {

    /**
     * Registers the caller's callback first so its pid can go into both the packet and sendMsg;
     * gameMode is sent as the exit type.
     */
    public static void exitGame(int gameMode, PidHandler.Callback<rs_exitGame> callback) {
        int pid = PidHandler.addCallback(callback);
        rq_exitGame.Builder builder = rq_exitGame.newBuilder();
        builder.setPid(pid);
        builder.setType(gameMode);
        MatchConnector.getInstance().sendMsg(builder.build(), pid);
    }

    public static void exitMatchxGame(int gameMode) {
        // Uses the NetApi request path instead of a pid callback; subscribing with no handlers
        // starts the request and drops the ExitGameRsp.
        NetApi.sendReq(10, "match.ExitGame", SMatch.ExitGameReq.newBuilder().setExitType(gameMode).build(), SMatch.ExitGameRsp.class)
                .subscribe();
    }

    /**
     * 上报单个游戏状态
     */
    public static void reportGameState(int gameState, int gameMode, PidHandler.Callback<rs_reportSingleGameState> callback) {
        int pid = PidHandler.addCallback(callback);
        rq_reportSingleGameState packet = rq_reportSingleGameState.newBuilder()
                .setGameMode(gameMode)
                .setState(gameState)
                .setPid(pid)
                .build();
        // Sent through GameConnect.sendPacket rather than MatchConnector, unlike the other
        // requests here.
        GameConnect.sendPacket(packet, pid);

    }

    /**
     * 邀请好友进入游戏
     */
    public static void inviteFriend(int groupId, int srcType, String friendUid, PidHandler.Callback<String> callback) {
        // The pid comes from GameConnect and the wrapper callback is registered under it, so the
        // raw rs_inviteFriend reply is turned into a String callback for the caller.
        int pid = GameConnect.getPid();
        PidHandler.addCallback(pid, new PidHandler.Callback<rs_inviteFriend>() {
            @Override
            public void onFail(TCPError error) {
                // The caller may pass null; the failure is still logged under the
                // "ms_inviteFriend" tag.
                if (callback != null) {
                    callback.onFail(error);
                }
                GameStaticesUtil.onNetError("ms_inviteFriend", error);
            }

            @Override
            public void onSuccess(rs_inviteFriend response) {
                if (callback != null) {
                    // Success hands the caller no data, only an empty string.
                    callback.onSuccess("");
                }
            }
        });
        rq_inviteFriend packet = rq_inviteFriend.newBuilder()
                .setGroupId(groupId)
                .setFriendUid(friendUid)
                .setSource(srcType)
                .setNoCheck(false).setPid(pid).build();
        MatchConnector.getInstance().sendMsg(packet, pid);
    }


    public static void createGroup(int gameMode, PidHandler.Callback<Integer> callback) {
        int pid = GameConnect.getPid();
        PidHandler.addCallback(pid, new PidHandler.Callback<Integer>() {
            @Override
            public void onFail(TCPError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
                GameStaticesUtil.onNetError("ms_createGroup", error);
            }

            @Override
            public void onSuccess(Integer groupId) {
                // Runs before the caller's callback, so by the time the caller sees the group id,
                // GameStatus.groupInfo and team chat already hold it.
                dealGroupCreatedLogic(groupId, gameMode);
                if (callback != null) {
                    callback.onSuccess(groupId);
                }
            }
        });
        // The skin depends on the mode; see GroupApi.getGroupSkinId.
        rq_createGroup packet = rq_createGroup.newBuilder()
                .setGameMode(gameMode)
                .setPid(pid)
                .setSkinId(GroupApi.getGroupSkinId(gameMode))
                .build();
        MatchConnector.getInstance().sendMsg(packet, pid);
    }

    /**
     * Shared side effects of a new group: stores the id with its mode in GameStatus.groupInfo,
     * points team chat at the group, then posts MatchFragmentChatEvent so listeners refresh.
     */
    private static void dealGroupCreatedLogic(int groupId, int gameMode) {
        GameStatus.groupInfo.setGroup_id(groupId, gameMode);
        TeamChatManager.getInstance().setGroupId(groupId);
        EventBus.getDefault().post(new MatchFragmentChatEvent());
    }




    public static void getGameConfig(int matchVersion, int mode, PidHandler.Callback<rs_gameConfigAndroid> callback) {
        int pid = PidHandler.addCallback(callback);
        rq_gameConfigAndroid data = rq_gameConfigAndroid.newBuilder().setVersion(matchVersion).setPid(pid).setMode(mode).build();
        MatchConnector.getInstance().sendMsg(data, pid);
    }

    /**
     * 邀请好友入队
     */
    public static Single<Boolean> inviteFriend(int groupId, int srcType, String friendUid) {
        // Nothing is sent until subscription, and each subscription sends a fresh invite; a
        // TCPError becomes a NetException with its code and description, and success emits TRUE.
        return Single.create(emitter -> {
            inviteFriend(groupId, srcType, friendUid, new PidHandler.Callback<String>() {
                @Override
                public void onFail(TCPError e) {
                    emitter.onError(new NetException(e.error, e.desc));
                }

                @Override
                public void onSuccess(String data) {
                    emitter.onSuccess(Boolean.TRUE);
                }
            });
        });
    }

    public static Single<List<stashMsg>> rqGameStashState(int gameMode){
        return Single.create(emitter -> {
            // The callback is registered inside create, so every subscription gets its own pid;
            // the reply's message list is emitted as received.
            int pid = PidHandler.addCallback(new PidHandler.Callback<rs_gameStashState>() {
                @Override
                public void onSuccess(rs_gameStashState data) {
                    List<stashMsg> msgList = data.getMsgList();
                    emitter.onSuccess(msgList);
                }

                @Override
                public void onFail(TCPError e) {
                    emitter.onError(new NetException(e.error, e.desc));
                }
            });
            // Asks for the logged-in user's uid, with the game mode placed in the stash field.
            rq_gameStashState data = rq_gameStashState.newBuilder().setPid(pid).setUid(LoginHelper.getUid()).setStash(gameMode).build();
            MatchConnector.getInstance().sendMsg(data, pid);
        });

    }

}
