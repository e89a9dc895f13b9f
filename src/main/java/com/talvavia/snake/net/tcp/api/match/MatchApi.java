/*
 * Builds protobuf request packets for the match server and sends them: binding the session,
 * cancelling or starting a match, querying users' online state and uploading ping results. Each
 * request first registers a callback with PidHandler to get a pid. That pid is written into the
 * packet and passed to GameConnect.sendPacket or MatchConnector.sendMsg, so the reply can be
 * routed back to the right callback. Cancel and match failures are also sent to GameStaticesUtil
 * and passed to checkRelink, which asks GameConnect to relink when the server says the user is
 * already in a game.
 */
package com.talvavia.snake.net.tcp.api.match;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.PingConfig;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.absys.ABSys;
import com.talvavia.snake.lib.notifyJump.NotifyJumpUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.manager.social.chat.ChannelManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.socket.MatchConnector;
import com.talvavia.snake.online.main.GameStateReport;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.ui.team.audio.AudioMsgManager;
import com.talvavia.snake.online.main.util.GameStaticesUtil;

import java.util.ArrayList;
import java.util.List;

import gamemode.GameModeChecks;
import gamemode.GameModeVersions;

public class MatchApi {

    private static final String TAG = "MatchApi";

    /**
     * Binds with the uid and sid from LoginHelper.getUid and getSid. If either is empty, it logs a
     * bindmatch_no_uid event with both sets of values and falls back to the LoginHelper.uid and
     * sid fields. It gives up with a toast only when those are empty too, and on that path the
     * callback is never called.
     */
    public static void bindMatch(final PidHandler.Callback<GamePackets.rs_bindMatch> callback) {
        String uid = LoginHelper.getUid();
        String sid = LoginHelper.getSid();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid)) {
            bindMatch(uid, sid, callback);
        } else {
            new AppStaticsUtil.EventBuilder(SkApplication.getInstance()).eventId("bindmatch_no_uid")
                    .addParam("uid", uid).addParam("sid", sid).addParam("luid", LoginHelper.uid)
                    .addParam("lsid", LoginHelper.sid).addParam("logouted", LoginHelper.logouted)
                    .excute();
            // 前端没有uid和sid，去本地寻找
            if (TextUtils.isEmpty(LoginHelper.uid) || TextUtils.isEmpty(LoginHelper.sid)) {
                // 本地没有uid和sid，无法再尝试
                ToastUtil.show("连匹配接服务器失败，请重试。code = 35787");
                return;
            } else {
                // 本地有uid和sid，再尝试用这个uid和sid去连接matchServer。
                bindMatch(LoginHelper.uid, LoginHelper.sid, callback);
            }
        }
    }

    /**
     * Sets NotifyJumpUtil.hasPendingBindReq before sending. It then builds rq_bindMatch from the
     * credentials, channel, client version, platform 2 and the per-mode version numbers. Those
     * numbers come from GameModeVersions, OnlineBetaManager and fixed constants. The packet also
     * carries the AB test group and the player's history max star.
     */
    private static void bindMatch(String uid, String sid, final PidHandler.Callback<GamePackets.rs_bindMatch> callback) {
        // 标记有待处理的绑定请求
        NotifyJumpUtil.hasPendingBindReq = true;

        // The callback is registered before sending, so it already exists under this pid when the
        // rs_bindMatch reply comes back.
        final int pid = PidHandler.addCallback(callback);
        final GamePackets.rq_bindMatch msg_rq_bindMatch = GamePackets.rq_bindMatch.newBuilder()
                .setPid(pid)
                .setUid(uid)
                .setSid(sid)
                .setMarket(PacketUtil.getChannel())
                .setPlatform(2)
                .setTeamRankVersion(GameModeVersions.getEndlessVersion())
                .setClanVersion(GameModeVersions.getTeamRankVersion())
                .setRobCoinVersion(GameModeVersions.getHappyModeVersion())
                .setClientVersion(PacketUtil.getVersionName())
                .setUnityTeamVersion(GameModeVersions.getTeamMeleeVersion())
                .setGrandBattleVersion(30007)
                .setUnityKillVersion(GameModeVersions.getTeamKillVersion())
                .setHistoryMaxStar(FriendRankManage.getInstance().getMaxStarNum())
                .setOnlineEndlessVersion(34006)
                .setOlEndlessPkVersion(33006)
                .setRaceNormalVersion(GameModeVersions.getRaceNormalVersion())
                .setRaceVersion(36005)
                .setUnityQualifyingVersion(OnlineBetaManager.getInstance().getUnityTeamModeVersion())
                .setKuromiVersion(OnlineBetaManager.getInstance().getKuromiModeVersion())
                .setCoupleGameVersion(OnlineBetaManager.getInstance().getCoupleGameModeVersion())
                .setFallguysBrVersion(OnlineBetaManager.getInstance().getFallGuysBrGameModeVersion())
                .setHotVersion(OnlineBetaManager.getInstance().getHotVersion())
                .setGoatGameVersion(OnlineBetaManager.getInstance().getGoatGameModeVersion())
                .setAbTestGroup(ABSys.getGroupId())
                .build();
        GameConnect.sendPacket(msg_rq_bindMatch, pid);
        // 清空聊天记录
        ChannelManager.getInstance().clearChatList();
        LogUtils.e("999", "------>GameConnect ms_bindMatch");
    }

    /**
     * Passes a reason of 0, which leaves the reason out of the packet.
     */
    public static void cancelMatch(int roomId, final PidHandler.Callback callback) {
        cancelMatch(roomId, 0, callback);
    }

    public static void cancelMatch(int roomId, int reason, final PidHandler.Callback<GamePackets.rs_cancelMatch> callback) {
        // Unlike the other requests, the pid comes from GameConnect.getPid and the callback is
        // registered under it explicitly. The wrapper forwards to the caller's callback, which may
        // be null. On failure it also logs, records error statistics and runs the relink check.
        final int pid = GameConnect.getPid();
        PidHandler.addCallback(pid, new PidHandler.Callback<GamePackets.rs_cancelMatch>() {
            @Override
            public void onFail(TCPError e) {
                LogUtils.i(TAG, "cancel match error  code = " + e.error + " msg = " + e.desc);
                if (callback != null) {
                    callback.onFail(e);
                }
                GameStaticesUtil.onNetError("rq_cancelMatch", e);
                checkRelink(e);
            }

            @Override
            public void onSuccess(GamePackets.rs_cancelMatch msg_rs_cancelMatch) {
                LogUtils.i(TAG, "cancel match success");
                if (callback != null) {
                    callback.onSuccess(msg_rs_cancelMatch);
                }
            }
        });
        GamePackets.rq_cancelMatch.Builder msg_rq_cancelMatch = GamePackets.rq_cancelMatch.newBuilder();
        msg_rq_cancelMatch.setPid(pid);
        // Only positive room ids and reasons are written; 0 or negative values leave those fields
        // out. For example, cancelMatch(0, callback) sends a request that holds just the pid.
        if (roomId > 0) {
            msg_rq_cancelMatch.setGroupId(roomId);
        }
        if (reason > 0) {
            msg_rq_cancelMatch.setRoomMember(reason);
        }
        GameConnect.sendPacket(msg_rq_cancelMatch.build(), pid);
    }


    // 查询用户在线状态
    public static void getUserOnlineState(List<String> uids, final PidHandler.Callback<GamePackets.rs_userOnlineState> callback) {
        // The reply reaches callback through this pid. An empty uid list still sends a request,
        // with no uids in it.
        final int pid = PidHandler.addCallback(callback);
        GamePackets.rq_userOnlineState.Builder builder = GamePackets.rq_userOnlineState.newBuilder().setPid(pid);
        for (String uid : uids) {
            builder.addUidList(uid);
        }
        // 通过match服务器发送
        MatchConnector.getInstance().sendMsg(builder.build(), pid);
    }

    // 组队类型的模式会先检测麦克风权限，再发送匹配请求
    public static void startMatch(Context context, int roomId, int gameMode, Action<TCPError> errorAction) {
        LogUtils.i("999", "------->GameConnect ms_rq_match group_id=" + roomId + " mode=" + gameMode);
        Runnable runnable = () -> {
            // Only errorAction hears about failure. On success nothing goes back to the caller;
            // only GameStateReport is notified with the game mode.
            final int pid = PidHandler.addCallback(new PidHandler.Callback<GamePackets.rs_match>() {
                @Override
                public void onFail(TCPError e) {
                    LogUtils.i(TAG, "start match error  code = " + e.error + " msg = " + e.desc);
                    if (errorAction != null) {
                        errorAction.onAction(e);
                    }
                    GameStaticesUtil.onNetError("rq_match", e);
                    checkRelink(e);
                }

                @Override
                public void onSuccess(GamePackets.rs_match msg_rs_match) {
                    LogUtils.i(TAG, "start match success");
                    GameStateReport.onMatchSuccess(gameMode); // 游戏状态上报
                }
            });
            GamePackets.rq_match.Builder builder = GamePackets.rq_match.newBuilder();
            builder.setPid(pid);
            builder.setGameMode(gameMode);
            if (roomId > 0) {
                builder.setGroupId(roomId);
            }
            // 组队模式需要携带队员的星数
            if (GameStatus.gameInfo.isGameModeTeam() || GameStatus.gameInfo.useNativeMatchGame()) {
                List<String> uids = GameStatus.groupInfo.getGroupUids();
                for (String uid : uids) {
                    if (!TextUtils.isEmpty(uid)) {
                        GamePackets.userRank.Builder rank = GamePackets.userRank.newBuilder();
                        rank.setUid(uid);
                        rank.setRank(UserManager.getInstance().getLocalUser(uid).grade_info.star);// 本地获取队友的分数
                        builder.addUserRankList(rank);
                    }
                }
            }
            GameConnect.sendPacket(builder.build(), pid);
            // GameModeRef is told the mode has started as soon as the request is sent, before any
            // reply arrives.
            GameModeRef.StartGame(gameMode);
        };
        // Team kind and team-or-special modes go through AudioMsgManager.checkMatchAudioPermission
        // with the runnable. Any other mode sends straight away.
        if (GameModeChecks.isTeamKindMode(gameMode) || GameModeChecks.isTeamOrSpecialMode(gameMode)) {
            AudioMsgManager.checkMatchAudioPermission(context, runnable);
        } else {
            runnable.run();
        }
    }
    // 创建金币赛匹配
    public static void startRobcoinMatch(int roomId, int robcoin_level, int robcoin_len, boolean isAIMode, final PidHandler.Callback<GamePackets.rs_match> callback) {
        LogUtils.i("999", "------->GameConnect ms_rq_match group_id=" + roomId + "  robcoin_level=" + robcoin_level + "  robcoin_len=" + robcoin_len + "    isAIMode=" + isAIMode);
        final int pid = PidHandler.addCallback(new PidHandler.Callback<GamePackets.rs_match>() {
            @Override
            public void onFail(TCPError e) {
                LogUtils.i(TAG, "start match error  code = " + e.error + " msg = " + e.desc);
                if (callback != null) {
                    callback.onFail(e);
                }
                GameStaticesUtil.onNetError("rq_match", e);
                checkRelink(e);
            }

            @Override
            public void onSuccess(GamePackets.rs_match msg_rs_match) {
                LogUtils.i(TAG, "start match success");
                if (callback != null) {
                    callback.onSuccess(msg_rs_match);
                }
            }
        });
        GamePackets.rq_match.Builder builder = GamePackets.rq_match.newBuilder();

        builder.setPid(pid);
        builder.setGameMode(7);
        if (roomId > 0) {
            builder.setGroupId(roomId);
        }
        // 金币赛参数
        GamePackets.robCoin.Builder robcoin = GamePackets.robCoin.newBuilder();
        robcoin.setLevel(robcoin_level);
        robcoin.setLen(robcoin_len);
        builder.setRobCoin(robcoin.build());
        // AI模式
        builder.setIsAiMode(isAIMode);
        GameConnect.sendPacket(builder.build(), pid);

        GameModeRef.StartGame(7);
    }

    /**
     * Each IpInfo becomes one pingInfo, with its location as prefix and its rtt as value, and is
     * logged as it is added. The request goes through MatchConnector rather than GameConnect.
     */
    public static void uploadPing(ArrayList<PingConfig.IpInfo> infoList, final PidHandler.Callback<GamePackets.rs_uploadPing> callback) {
        final int pid = PidHandler.addCallback(callback);
        GamePackets.rq_uploadPing.Builder builder = GamePackets.rq_uploadPing.newBuilder();
        builder.setPid(pid);
        for (PingConfig.IpInfo info : infoList) {
            builder.addPingInfoList(GamePackets.pingInfo.newBuilder().setPrefix(info.location).setValue(info.rtt).build());
            LogUtils.i("PingUtil", "------>PingUtil ms_rq_uploadPing location=" + info.location + " rtt=" + info.rtt);
        }
        MatchConnector.getInstance().sendMsg(builder.build(), pid);
    }

    /**
     * Compares the server's error text exactly with the already-in-game message. Any other error,
     * or a null one, does nothing.
     */
    private static void checkRelink(TCPError e) {
        if (e != null && "用户已经在游戏中".equals(e.desc)) {
            GameConnect.check2Relink();
        }
    }
}
