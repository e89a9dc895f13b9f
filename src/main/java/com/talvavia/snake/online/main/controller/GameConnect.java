/*
 * Funnels outgoing game traffic over the match and relay connections through static helpers, and
 * keeps the match host, port and backup host for reconnects. Missing-frame requests go through a
 * single guard, a GameStatus.isGettingHistory flag plus one shared HistoryRunnable. The runnable
 * resends the same request every 3 seconds until the flag is cleared or its retries run out.
 * check2Relink and the no-argument resetMatchThread reuse the address stored by the last
 * resetMatchThread(host, port, backupHost) call.
 */
package com.talvavia.snake.online.main.controller;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.lib.log.InfoLog;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.net.UrlContracts;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.game.FrameApi;
import com.talvavia.snake.net.tcp.api.game.RelayApi;
import com.talvavia.snake.net.tcp.api.match.GameApi;
import com.talvavia.snake.net.tcp.socket.MatchConnector;
import com.talvavia.snake.net.tcp.socket.RelayConnector;
import com.talvavia.snake.online.main.GameStatus;

/**
 * 信息 统一发送 流
 */
public class GameConnect {
    public final static int platform = 2;

    /**
     * The one pending retry task for history requests. It is shared so a new request can cancel it
     * and a resend of the same turn can reuse its retry count.
     */
    private static HistoryRunnable runnable;
    /**
     * Start from UrlContracts and are replaced by resetMatchThread(host, port, backupHost). The
     * backup host starts empty.
     */
    private static String default_host = UrlContracts.getMatchHost();
    private static int default_port = UrlContracts.getMatchPort();
    private static String default_backup_host = "";

    //上次重连时间
    static long lastRelinkTime;

    /**
     * 检查匹配连接，距上次重连超过12s时重连
     */
    public static void check2Relink() {
        if (isMatchReady()) {
            long now = System.currentTimeMillis();
            // lastRelinkTime starts at 0, so the first call always restarts. Later calls within
            // 12000 ms of the last restart do nothing, and no restart happens at all unless the
            // match connection reports connected.
            if (now - lastRelinkTime < 12 * 1000) return;
            resetMatchThread();
            lastRelinkTime = System.currentTimeMillis();
        }
    }

    /**
     * 发送直接消息
     *
     * @param bytes 直接发送数据
     */
    public static void sendUnityPacket(byte[] bytes) {
        MatchConnector.getInstance().sendData(bytes);
    }

    public static void sendPacket(GeneratedMessageV3 data, int cmd) {
        MatchConnector.getInstance().sendMsg(data, cmd);
    }


    /**
     * 断开匹配连接和relay连接
     */
    public static void disconnect() {
        MatchConnector.getInstance().close();
        disconnectRelay();
    }

    public static void disconnectRelay() {
        RelayConnector.getInstance().close();
    }

    public static int getPid() {
        return PidHandler.getInstance().getPid();
    }

    public static boolean hasRelayConnected() {
        return RelayConnector.getInstance().isConnect();
    }


    public static boolean isMatchReady() {
        return MatchConnector.getInstance().isConnect();
    }


    public static int getSkin_id() {
        int skinId = 0;
        if (GameStatus.gameInfo.isGameModeRobcoin()) {// 抢币模式使用抢币皮肤
            skinId = MySkinManager.getRobcoinInUserSkinId();
        } else {
            skinId = MySkinManager.getInUserSkinId();
        }
        return skinId;
    }


    /**
     * 上报 游戏的 状态
     */
    public static void ms_rq_reportSingleGameState(int gameId, int status) {
        GameApi.reportGameState(gameId, status, null);
    }

    //同步Checksum
    public static void re_rq_checksum(int actionNo, double checksum) {
        RelayApi.checksum(actionNo, checksum, null);
        LogUtils.e("999", "--------->GameConnect re_rq_checksum action_no=" + actionNo + " checksum=" + checksum);
    }

    //遗失帧请求
    public static void re_rq_historyFrame(int num) {
        do_rq_historyFrame(num, false);
    }

    private static void do_rq_historyFrame(int num, boolean snapshotNeeded) {
        // Only one history request runs at a time. The turn must lie in 1..gameEndTurnNum, and
        // out-of-range numbers are ignored without setting the flag.
        if (GameStatus.isGettingHistory) return;
        if (num > GameStatus.gameInfo.gameEndTurnNum || num <= 0) return;
        GameStatus.isGettingHistory = true;
        // Cancels any retry chain from an earlier request, so the new request starts with a fresh
        // runnable and count 1.
        if (runnable != null) {
            MainHandlerUtil.remove(runnable);
            runnable = null;
        }
        sendRqHistoryFrame(num, snapshotNeeded);
    }

    /**
     * 遗失帧请求 带快照
     */
    public static void re_rq_historyFrame_snapshot(int num, boolean isTeam) {
        LogUtils.e("999", "----->GameConnect re_rq_historyFrame_snapshot snapshotNeeded=" + isTeam);
        // The team flag is passed on as snapshotNeeded, so only team mode asks for a snapshot.
        do_rq_historyFrame(num, isTeam);
    }

    static class HistoryRunnable implements Runnable {
        public int missingNum;
        public boolean snapshotNeeded;
        int count;

        public HistoryRunnable(int missingNum, boolean snapshotNeeded) {
            this.missingNum = missingNum;
            this.snapshotNeeded = snapshotNeeded;
            // count tracks runs. With the flag still set, runs at 3, 6, 9, 12 and 15 seconds
            // resend, and the run at 18 seconds sees count 6 and clears the flag, giving five
            // resends in all.
            count = 1;
        }

        @Override
        public void run() {
            LogUtils.i("999", "--------->GameConnect HistoryRunnable run count=" + count + " isGettingHistory=" + GameStatus.isGettingHistory);
            if (count > 5) {
                GameStatus.isGettingHistory = false;
                return;
            }
            ++count;
            // If the flag was already cleared, the run neither resends nor reposts, which ends the
            // chain.
            if (GameStatus.isGettingHistory) {
                sendRqHistoryFrame(missingNum, snapshotNeeded);
            }
        }
    }

    private static void sendRqHistoryFrame(int num, boolean snapshotNeeded) {
        FrameApi.sendRqHistoryFrame(num, snapshotNeeded);
        // A resend for the same turn keeps the existing runnable and its count. A different turn
        // gets a new runnable with count 1.
        if (runnable == null || runnable.missingNum != num) {
            runnable = new HistoryRunnable(num, snapshotNeeded);
        }
        // Every send, including each resend from the runnable, schedules the next retry 3000 ms
        // later.
        MainHandlerUtil.postDelay(runnable, 1000 * 3);
        LogUtils.e("999", "--------->GameConnect sendRqHistoryFrame num=" + num);
    }

    /**
     * 对方信号通知
     */
    public static void re_rq_signal(int playerNum) {
        RelayApi.sendSignal(playerNum, null);
    }

    /**
     * 快照同步
     */
    public static void re_rq_snapshot(int turnNum, byte[] snapshot) {
        RelayApi.reportSnapShot(turnNum, snapshot, null);
        LogUtils.e("999", "------>GameConnect re_rq_snapshot turnNum=" + turnNum + " size=" + snapshot.length);
    }

    /**
     * Stores the new address first so later check2Relink and no-argument resetMatchThread calls
     * reconnect to it.
     */
    public static void resetMatchThread(String host, int port, String backupHost) {
        default_host = host;
        default_port = port;
        default_backup_host = backupHost;
        InfoLog.getInstance().e("resetMatchThread", "ip = " + default_host + " : " + default_port);
        MatchConnector.getInstance().restartConnect(default_host, default_port, default_backup_host);
    }

    public static void resetMatchThread() {
        InfoLog.getInstance().e("resetMatchThread", "ip = " + default_host + " : " + default_port);
        MatchConnector.getInstance().restartConnect(default_host, default_port, default_backup_host);
    }
}
