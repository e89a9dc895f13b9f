/*
 * Forwards transport callbacks to a WGameLogic, updating the shared GameStatus first where a
 * message carries game setup. Action and history-frame callbacks go straight to the logic; start,
 * bind-relay and match callbacks fill GameStatus.gameInfo before the game logic or its speed
 * controller is told to proceed.
 */
package com.talvavia.snake.online.video;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.HistoryFrameInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.eventbus.entity.RelayBindInfo;
import com.talvavia.snake.online.eventbus.entity.StartInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.callback.TransmitCallback;

import java.util.List;

/**
 * Description : 事件传递
 *
 */
public class WEventCenter extends TransmitCallback {
    private WGameLogic gameLogic;

    public WEventCenter(WGameLogic gameLogic) {
        this.gameLogic = gameLogic;
    }

    /**
     * Logs the snapshot length, snapshot number and action count before forwarding, so frameInfo,
     * its snapshot and its action list must be non-null.
     */
    @Override
    public void onGLHistoryFrame(HistoryFrameInfo frameInfo) {
        LogUtils.e("999", "----->EventCenter onGLHistoryFrame snap size=" + frameInfo.snapshot.length + " snapNum=" + frameInfo.snapNum + " action size=" + frameInfo.actions.size());
        gameLogic.onGetHistoryFrames(frameInfo);
    }

    @Override
    public void onGLPushAction(ActionInfo actionInfo) {
        LogUtils.e("999", "-------->EventReceiver onGLPushAction");
        gameLogic.onPushAction(actionInfo);
    }

    @Override
    public void onGLPushAction2(List<ActionInfo> actionInfos) {
        LogUtils.e("999","-------->EventReceiver onGLPushAction2");
        gameLogic.onPushAction2(actionInfos);
    }

    /**
     * gameInfo is filled from the start info before startGameByPushStart is called.
     */
    @Override
    public void onGLStart(StartInfo startInfo) {
        LogUtils.e("999","-------->EventReceiver onGLStart");

        GameStatus.gameInfo.initByStartEvent(startInfo);
        gameLogic.startGameByPushStart();
    }


    /**
     * The bind info is applied before its embedded start info, then isGaming is set and the speed
     * controller started; the code is only logged.
     */
    @Override
    public void onMainBindRelay(RelayBindInfo rs_bindRelay) {
        int code = rs_bindRelay.code;
        GameStatus.gameInfo.initByBindRelayEvent(rs_bindRelay);
        GameStatus.gameInfo.initByStartEvent(rs_bindRelay.startInfo);
        LogUtils.i("999","------->EventReceiver onBindRelay code="+code+" player_uid="
                +rs_bindRelay.player_uid+" player_sid="+rs_bindRelay.player_sid+" connect_type="
                +GameStatus.connect_type+" state="+rs_bindRelay.state+" selfNum="+ GameStatus.gameInfo.getSelfNum());

        GameStatus.isGaming = true;
        LogUtils.e("999", "-------->EventReceiver onBindRelay 进入正常游戏流程");
        gameLogic.speedController.startAfter_rs_bindRelay();

    }

    /**
     * Match data is stored in gameInfo before the speed controller is started.
     */
    @Override
    public void onMainMatchPush(MatchInfo matchInfo) {
        GameStatus.gameInfo.initByMatchEvent(matchInfo);
        LogUtils.i("999","------->EventReceiver onMatchPush host="+ matchInfo.host+" tcp_port="+
                matchInfo.tcp_port+" udp_port="+matchInfo.udp_port+" seed="+matchInfo.seed
                +" mode="+ matchInfo.game_mode+" game_config_version="+ matchInfo.game_config_version);
        gameLogic.speedController.startAfter_pu_match();
    }

}
