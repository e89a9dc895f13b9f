/*
 * Builds protobuf requests for the relay server and sends them through the RelayConnector
 * singleton. Every method first registers a response callback with PidHandler and gets a pid back.
 * It then passes that pid to sendMsg, and most methods also write it into the request, so the
 * reply can be routed back to that callback. Game-wide values are read from the shared static
 * GameStatus.gameInfo and GameStatus.statInfo. The two score reports send their packet first and
 * then post a main-thread task that uploads performance data and clears GameStatus stat info, so
 * the stat maps are read before they are cleared.
 */
package com.talvavia.snake.net.tcp.api.game;

import android.util.Log;

import com.google.protobuf.ByteString;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.debug.debugInfo.AppInfoFragment;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.socket.RelayConnector;
import com.talvavia.snake.online.main.GameStateReport;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.entity.RobCoinReportInfo;
import com.talvavia.snake.online.main.controller.entity.TeamReportInfo;

import java.util.Map;

/**
 * RelayServer API
 */
public class RelayApi {
    /**
     * Sends the checksum computed for one actionNo; the rs_checksum reply reaches callback through
     * the pid.
     */
    public static void checksum(int actionNo, double checksum, PidHandler.Callback<GamePackets.rs_checksum> callback) {
        int pid = PidHandler.getInstance().addCallback(callback);
        GamePackets.rq_checksum request = GamePackets.rq_checksum.newBuilder()
                .setPid(pid)
                .setActionNo(actionNo)
                .setChecksum(checksum)
                .build();

        RelayConnector.getInstance().sendMsg(request, pid);
    }

    /**
     * The request carries only the signal value, and the pid from addCallback goes to sendMsg
     * alongside it.
     */
    public static void sendSignal(int signal, PidHandler.Callback<GamePackets.rs_signal> callback) {
        int pid = PidHandler.getInstance().addCallback(callback);
        GamePackets.rq_signal request = GamePackets.rq_signal.newBuilder()
                .setSignal(signal)
                .build();
        RelayConnector.getInstance().sendMsg(request, pid);
    }

    /**
     * 绑定relayServer
     */
    public static void bindRelay(PidHandler.Callback<GamePackets.rs_bindRelay> callback) {
        int pid = PidHandler.getInstance().addCallback(callback);
        // ByteString.copyFrom copies relay_sign into an immutable ByteString, so later writes to
        // the array do not change the message.
        ByteString relaySign = ByteString.copyFrom(GameStatus.gameInfo.relay_sign);
        // Every field except uid and platform comes from GameStatus.gameInfo, so gameInfo must be
        // filled in for the current match before this is called.
        GamePackets.rq_bindRelay msg = GamePackets.rq_bindRelay.newBuilder()
                .setUid(LoginHelper.getUid())
                .setRid(GameStatus.gameInfo.rid)
                .setSeed(GameStatus.gameInfo.seed)
                .setMaxPlayerCount(GameStatus.gameInfo.player_count)
                .setRelaySign(relaySign)
                .setNum(GameStatus.gameInfo.getSelfNum())
                .setTimeLimit(GameStatus.gameInfo.time_limit)
                .setMatchTime(GameStatus.gameInfo.matchTime)
                .setGameMode(GameStatus.gameInfo.game_mode)
                .setModeVersion(GameStatus.gameInfo.mode_version)
                .setPid(pid)
                .setPlatform(2)
                .setRole(GameStatus.gameInfo.getRole())
                .setFrameNoType(GameStatus.gameInfo.frame_no_type)
                .build();
        RelayConnector.getInstance().sendMsg(msg, pid);

        // Runs as soon as the request has been handed to sendMsg, without waiting for the
        // rs_bindRelay reply.
        GameStateReport.startBindRelay(GameStatus.gameInfo.game_mode);
    }

    /**
     * 退出
     */
    public static void exitGame(int type, PidHandler.Callback<GamePackets.rs_exitGame> callback) {
        // The type value is passed through unchanged, and the rs_exitGame reply goes to callback.
        int pid = PidHandler.getInstance().addCallback(callback);
        GamePackets.rq_exitGame.Builder builder = GamePackets.rq_exitGame.newBuilder();
        builder.setPid(pid);
        builder.setType(type);
        RelayConnector.getInstance().sendMsg(builder.build(), pid);
    }

    /**
     * 房间状态上报
     */
    public static void reportRoomState(int state, int actionNo, PidHandler.Callback<GamePackets.rs_reportRoomState> callback) {
        // Reports a room state tied to actionNo; the reply is routed to callback by pid.
        int pid = PidHandler.getInstance().addCallback(callback);
        GamePackets.rq_reportRoomState msg = GamePackets.rq_reportRoomState.newBuilder()
                .setPid(pid)
                .setState(state)
                .setActionNo(actionNo)
                .build();
        RelayConnector.getInstance().sendMsg(msg, pid);
    }

    /**
     * 复活
     */
    public static void revivalRobcoin(int revivalLength, PidHandler.Callback<GamePackets.rs_revival> callback) {
        // Asks for a revival with the given revivalLength; the rs_revival reply goes to callback.
        int pid = PidHandler.getInstance().addCallback(callback);
        GamePackets.rq_revival msg = GamePackets.rq_revival.newBuilder()
                .setPid(pid)
                .setRevivalLength(revivalLength)
                .setPid(pid)
                .build();
        RelayConnector.getInstance().sendMsg(msg, pid);
    }

    /**
     * 游戏结算
     *
     * @param reportInfo 游戏数据
     */
    public static void reportRobCoinScore(int actionNo, RobCoinReportInfo reportInfo) {
        // The reply to a score report is consumed with empty handlers, so success and failure are
        // both ignored here.
        int pid = PidHandler.getInstance().addCallback(new PidHandler.Callback<GamePackets.rs_reportScore>() {
            @Override
            public void onSuccess(GamePackets.rs_reportScore response) {
            }

            @Override
            public void onFail(TCPError err) {
            }
        });

        // AppInfoFragment.ol_score_upload_type is a static setting. type_not_upload returns before
        // anything is built or sent, and type_upload_error_score makes errorScore true. Any other
        // value sends a normal report.
        int ol_score_upload_type = AppInfoFragment.ol_score_upload_type;
        Log.e("999", "------>re_reportScore ol_score_upload_type=" + ol_score_upload_type);
        if (ol_score_upload_type == AppInfoFragment.type_not_upload) {
            return;
        }
        boolean errorScore = ol_score_upload_type == AppInfoFragment.type_upload_error_score;

        GamePackets.rq_reportScore.Builder builder = GamePackets.rq_reportScore.newBuilder()
                .setPid(pid);
        // actionNo is written only when positive; 0 or a negative value leaves the field at its
        // protobuf default.
        if (actionNo > 0) {
            builder.setActionNo(actionNo);
        }

        // reportInfo writes its own score fields into the builder, and errorScore is passed
        // through to it.
        reportInfo.fillSnakeReport(builder, errorScore);

        RelayConnector.getInstance().sendMsg(builder.build(), pid);

        // start_time is captured now, so the posted task uploads for the game that was just
        // reported even if gameInfo changes before it runs.
        final long start_time = GameStatus.gameInfo.start_time;
        // The upload and clearStatInfo run later on the main thread, after the report has been
        // handed to the connector.
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                UploadApi.upload_online_game_perform(start_time);
                GameStatus.clearStatInfo();
            }
        });
    }


    /**
     * Follows the same path as reportRobCoinScore, and also adds per-player star counts and
     * per-team boss counts taken from GameStatus.statInfo before they are cleared.
     */
    public static void reportTeamScore(int actionNo, int bossAppearTimes, TeamReportInfo reportInfo) {
        int pid = PidHandler.getInstance().addCallback(new PidHandler.Callback<GamePackets.rs_reportScore>() {
            @Override
            public void onSuccess(GamePackets.rs_reportScore response) {
            }

            @Override
            public void onFail(TCPError err) {
            }
        });

        int ol_score_upload_type = AppInfoFragment.ol_score_upload_type;
        Log.e("999", "------>re_reportScore ol_score_upload_type=" + ol_score_upload_type + " len=");
        if (ol_score_upload_type == AppInfoFragment.type_not_upload) {
            return;
        }
        boolean errorScore = ol_score_upload_type == AppInfoFragment.type_upload_error_score;

        GamePackets.rq_reportScore.Builder builder = GamePackets.rq_reportScore.newBuilder()
                .setPid(pid);
        if (actionNo > 0) {
            builder.setActionNo(actionNo);
        }

        reportInfo.fillSnakeReport(builder, errorScore);

        //普通星星上报
        for (Map.Entry<String, GameStatus.StatInfo.StarScore> map : GameStatus.statInfo.starMap.entrySet()) {
            // Adds one starScore per starMap entry with the value's uid and count; the map key
            // itself is not sent.
            GameStatus.StatInfo.StarScore value = map.getValue();
            builder.addStarScore(GamePackets.starScore.newBuilder()
                    .setUid(value.uid)
                    .setCount(value.count)
                    .build());

            Log.i("999", "------>re_reportScore uid=" + value.uid + " star count=" + value.count);
        }
        //boss星星上报
        builder.setBossAppearTimes(bossAppearTimes);
        // bossAppearTimes is set once, then one bossScore is added per bossMap entry with team_id
        // and count.
        for (Map.Entry<Integer, GameStatus.StatInfo.BossScore> map : GameStatus.statInfo.bossMap.entrySet()) {
            GameStatus.StatInfo.BossScore value = map.getValue();
            builder.addBossScore(GamePackets.bossScore.newBuilder()
                    .setTeamId(value.team_id)
                    .setCount(value.count)
                    .build());

            Log.i("999", "------>re_reportScore team_id=" + value.team_id + " boss count=" + value.count);
        }

        // Both maps have been copied into the request by this point; clearStatInfo runs only
        // later, inside the posted task.
        RelayConnector.getInstance().sendMsg(builder.build(), pid);

        //上报record
        final long start_time = GameStatus.gameInfo.start_time;
        // Posted tasks run in order: record info is reported first, then performance is uploaded,
        // and stat info is cleared last.
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                reportInfo.reportRecordInfo();
                UploadApi.upload_online_game_perform(start_time);
                GameStatus.clearStatInfo();
            }
        });

    }


    /**
     * numList values are added in array order, and an empty array sends no entries. A null array
     * throws NullPointerException at numList.length before anything is sent.
     */
    public static void revivalChecksum(int actionNo, int[] numList, PidHandler.Callback<GamePackets.rs_revivalChecksum> callback) {
        int pid = PidHandler.getInstance().addCallback(callback);
        GamePackets.rq_revivalChecksum.Builder builder = GamePackets.rq_revivalChecksum.newBuilder()
                .setActionNo(actionNo)
                .setPid(pid);
        for (int i = 0; i < numList.length; i++) {
            builder.addNumList(numList[i]);
        }
        RelayConnector.getInstance().sendMsg(builder.build(), pid);
    }

    /**
     * 快照上报
     */
    public static void reportSnapShot(int actionNo, byte[] snapshot, PidHandler.Callback<GamePackets.rs_snapshot> callback) {
        // The snapshot bytes are copied into a ByteString, so the caller may reuse the array after
        // this returns.
        int pid = PidHandler.getInstance().addCallback(callback);
        ByteString snapShotBytes = ByteString.copyFrom(snapshot);
        GamePackets.rq_snapshot.Builder builder = GamePackets.rq_snapshot.newBuilder();
        builder.setActionNo(actionNo).setPid(pid).setSnapshot(snapShotBytes);

        RelayConnector.getInstance().sendMsg(builder.build(), pid);
    }


}
