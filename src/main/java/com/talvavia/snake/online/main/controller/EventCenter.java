/*
 * Receives relay and match callbacks through the TransmitCallback overrides and routes them into
 * the GameLogic it was built with and into the shared GameStatus state. initRelayConnect starts
 * the relay connection, and onMainBindRelay handles the bind result. That result decides between
 * quitting, resuming a running game from history frames, joining mid-game, or a normal start.
 * Start, action, history and time-sync pushes are then forwarded to GameLogic. All follow-up
 * network requests go out through GameConnect, FrameApi and the other API helpers.
 */
package com.talvavia.snake.online.main.controller;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.social.clan.ClanMatchInfoManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.net.tcp.api.game.FrameApi;
import com.talvavia.snake.net.tcp.api.game.GameCmdApi;
import com.talvavia.snake.net.tcp.api.game.RelayApi;
import com.talvavia.snake.net.tcp.api.match.GameApi;
import com.talvavia.snake.net.tcp.socket.RelayConnector;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.HistoryFrameInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.eventbus.entity.RelayBindInfo;
import com.talvavia.snake.online.eventbus.entity.StartInfo;
import com.talvavia.snake.online.eventbus.event.SynTimeEvent;
import com.talvavia.snake.online.main.GameStateReport;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.controller.callback.TransmitCallback;

import java.util.List;

import gamemode.GameModeChecks;

/**
 * 流程 控制器
 */
public class EventCenter extends TransmitCallback {
    private GameLogic gameLogic;
    /**
     * Bound to the main looper; used only to delay the history-with-snapshot request in the join
     * flow.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public EventCenter(GameLogic gameLogic) {
        this.gameLogic = gameLogic;
    }

    /**
     * Reports the relay start and creates the game surface before restarting the relay connection,
     * whose bind result later arrives in onMainBindRelay.
     */
    public void initRelayConnect() {
        GameStateReport.onStartRelay(GameStatus.gameInfo.game_mode);
        gameLogic.gameSurfaceHolder.onCreateSurfaceView(gameLogic);
        RelayConnector.getInstance().restartConnect();
    }


    @Override
    public void onGLHistoryFrame(HistoryFrameInfo evt) {
        // Only a 200 result is processed; any other code is dropped without logging or retry here.
        // On success, reconnection is signalled to GameCenter before the frames and snapshot are
        // handed to GameLogic.
        int result = evt.code;
        if (result == 200) {
            GameCenter.doReconnect();
            LogUtils.e("999", "----->EventCenter onGLHistoryFrame snap size=", evt.snapshot.length,
                    " snapNum=", evt.snapNum, " action size=", evt.actions.size());
            gameLogic.onGetHistoryFrames(evt);
        }
    }

    @Override
    public void onGLStart(StartInfo info) {
        // Game info is filled from the start push, and the client/server time offset is copied
        // into GameLogic.mDiffCSTime, before startGameByPushStart runs.
        GameStatus.gameInfo.initByStartEvent(info);
        GameLogic.mDiffCSTime = GameStatus.getDiffCSTime();
        gameLogic.startGameByPushStart();
    }


    @Override
    public void onMainBindRelay(RelayBindInfo re) {
        int result = re.code;
        LogUtils.e("999", "------->EventCenter onMainBindRelay code=" + result + " msg=" + re.desc
                + " isReconnect=" + RelayConnector.getInstance().isReconnect + " this=" + this);

        // A failed bind leaves the match game (the 901/908 modes use exitMatchxGame, others
        // exitGame) and the relay game, closes the relay, records the reason and clears
        // GameStatus.
        if (result != 200) {// 绑定失败，退出游戏
            if (GameModeChecks.isMode901Or908(GameStatus.gameInfo.game_mode)) {
                GameApi.exitMatchxGame(0);
            } else {// 普通游戏
                GameApi.exitGame(0, null);
            }
            RelayApi.exitGame(0, null);
            GameConnect.disconnectRelay();
            PerfStaticsUtil.onNormalEvent("ExitGameEvent", "reason", "BindRelayfailed " + result + " " + re.desc);
            GameCenter.onGameResumeOver(re.desc);
            GameStatus.reset();
            return;
        }

        // Same teardown as a failed bind, but without the performance event.
        if (!GameStatus.gameInfo.isNativeGame()) { // 不是原生游戏，退出游戏
            if (GameModeChecks.isMode901Or908(GameStatus.gameInfo.game_mode)) {
                GameApi.exitMatchxGame(0);
            } else {
                GameApi.exitGame(0, null);
            }
            RelayApi.exitGame(0, null);
            GameConnect.disconnectRelay();
            GameCenter.onGameResumeOver(re.desc);
            GameStatus.reset();
            return;
        }
        int state = re.state;
        //游戏结束状态
        if (state == 3) {
            // State 3 is marked as game over; the relay is closed, but GameStatus is not reset
            // here.
            GameConnect.disconnectRelay();
            GameCenter.onGameResumeOver(re.desc);
            return;
        }

        // From here the bind is accepted: the counter is cleared, game info is rebuilt from the
        // bind and its embedded start info, and isGaming is set.
        GameLogic.count = 0;
        GameStatus.gameInfo.initByBindRelayEvent(re);
        GameStatus.gameInfo.initByStartEvent(re.startInfo);
        LogUtils.i("999", "------->EventReceiver onBindRelay code=" + result + " player_uid="
                + re.player_uid +
                " player_sid=" + re.player_sid + " connect_type=" + GameStatus.connect_type + " state=" + state
                + " selfNum=" + GameStatus.gameInfo.getSelfNum());
        GameStatus.isGaming = true; //开始游戏

        // If a started game reconnects, only the missing frames are requested and the mode flows
        // below are skipped. If the game has not started, connect_type 2 is set and the mode flows
        // still run.
        if (RelayConnector.getInstance().isReconnect) { //重连成功
            LogUtils.e("999", "------->EventReceiver onBindRelay 重连成功" + "  gameStart=" + GameStatus.isGameStart);
            //游戏已开始则请求遗失帧
            if (GameStatus.isGameStart) {
                // Frames are requested from the turn after the last valid one, e.g. last valid 120
                // asks from 121, or from 1 when there is no GameLogic.
                GameConnect.re_rq_historyFrame(gameLogic != null ? (gameLogic.lastValidReceiveTurnNum + 1) : 1);
                return;
            } else {
                GameStatus.connect_type = 2;
            }
        }

        // Resume flow: only state 2 acts. Time is synced only when no client/server offset is
        // known yet (it reads 0), then history with a snapshot is requested from turn 1, with the
        // snapshot flag set only in team mode.
        if (GameStatus.isReGame()) { // 恢复游戏流程
            LogUtils.e("999", "-------->EventReceiver onBindRelay 进入恢复游戏流程 state=" + state);
            if (state == 2) {
                if (GameStatus.getDiffCSTime() == 0){
                    FrameApi.syncTime(); //同步时间
                }
                GameConnect.re_rq_historyFrame_snapshot(1, GameStatus.gameInfo.isGameModeTeam());
            }
        } else if (GameStatus.isJoin()) {// 动态加入游戏流程
            LogUtils.e("999", "-------->EventReceiver onBindRelay 进入动态加入流程 state=" + state
                    + " turn time=" + GameStatus.gameInfo.turn_time);
            // Join flow: state 1 asks to join. State 2 sets connect_type 3, syncs time and
            // requests history from turn 1.
            if (state == 1) {
                GameCmdApi.joinGame(null); //申请加入游戏
            } else if (state == 2) {
                GameStatus.connect_type = 3;
                FrameApi.syncTime();
                boolean isTeam = GameStatus.gameInfo.isGameModeTeam();
                // In rank mode and mode 908 the history request is posted after
                // OGameConfig.game_mode_rank_recover_delay_bind_relay instead of being sent at
                // once; isTeam is captured beforehand for the lambda.
                if (GameStatus.gameInfo.isGameModeRank() || GameModeChecks.isMode908(GameStatus.gameInfo.game_mode)) {
                    mainHandler.postDelayed(() -> GameConnect.re_rq_historyFrame_snapshot(1, isTeam),
                            OGameConfig.game_mode_rank_recover_delay_bind_relay);
                } else {
                    GameConnect.re_rq_historyFrame_snapshot(1, isTeam);
                }


            }

            // In team mode the join flow uploads the game background for either state.
            if (GameStatus.gameInfo.isGameModeTeam()) {
                UploadApi.uploadGameBg(GameStatus.gameInfo.game_mode, null);
            }
        } else { // 正常游戏流程
            // Normal flow: state 2 sets connect_type 2, syncs time and requests history with a
            // snapshot from turn 1. Any other state only syncs time. Team mode uploads the
            // background in both cases.
            if (state == 2) {
                GameStatus.connect_type = 2;
                FrameApi.syncTime();
                GameConnect.re_rq_historyFrame_snapshot(1, GameStatus.gameInfo.isGameModeTeam());
                if (GameStatus.gameInfo.isGameModeTeam()) {
                    UploadApi.uploadGameBg(GameStatus.gameInfo.game_mode, null);
                }
            } else {
                LogUtils.e("999", "-------->EventReceiver onBindRelay 进入正常游戏流程");
                FrameApi.syncTime();
                if (GameStatus.gameInfo.isGameModeTeam()) {
                    UploadApi.uploadGameBg(GameStatus.gameInfo.game_mode, null);
                }
            }

        }
    }

    /**
     * Gamer info, clan match data and game info are updated before GameCenter.onMatchSuccess is
     * called.
     */
    @Override
    public void onMainMatchPush(MatchInfo re) {
        //update the user info
        UserManager.getInstance().updateGamerInfo(re.gamerInfos);
        //获取工会战相关数据
        ClanMatchInfoManager.getInstance().getData(true, null);
        //设置game相关的数据
        GameStatus.gameInfo.initByMatchEvent(re);
        LogUtils.i("999", "------->EventReceiver onMatchPush host=" + re.host + " tcp_port=" + re.tcp_port
                + " udp_port=" + re.udp_port + " seed=" + re.seed + " mode=" + re.game_mode
                + " game_config_version=" + re.game_config_version);
        GameCenter.onMatchSuccess();
    }

    @Override
    public void onMainSyncTime(SynTimeEvent evt) {
        int code = evt.code;
        // Passes the client and server timestamps of the sync reply to GameLogic; the result code
        // is read but not checked.
        GameLogic.doSyncTimeRs(evt.client_time, evt.server_time);
    }

    @Override
    public void onGLPushAction(ActionInfo re) {
        // Forwards a single pushed action to GameLogic, while onGLPushAction2 forwards a batch.
        gameLogic.onPushAction(re);
    }

    @Override
    public void onGLPushAction2(List<ActionInfo> res) {
        gameLogic.onPushAction2(res);
    }
}
