/*
 * Turns game flow events from UGameActivity and UGroupEventLogic into screen changes:
 * GameDialogUtil dialogs, the controller's game info view, Unity messages and background music.
 * Robcoin mode shows death and revive through the game info view's watching mode, and other modes
 * use the relive dialog; showRelive and hideRelive follow the same split. It keeps no game state
 * of its own, reading and writing the static GameStatus.
 */
package com.talvavia.snake.online.main.unity;

import android.content.Context;

import com.google.gson.JsonObject;
import com.talvavia.snake.helper.other.BackgroundVoice;
import com.talvavia.snake.helper.other.sound.OGameVoiceUtil;
import com.talvavia.snake.online.eventbus.event.ReturnHomeEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.TeamBackgroundVoiceExt;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.ui.OGameKillView;
import com.talvavia.snake.online.main.ui.dialog.GameDialogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 游戏流程的逻辑
 */

public class UGameFlowLogic {
    private GameDialogUtil gameDialogUtil;
    public Context context;
    UGameUIController gameUIController;
    public BackgroundVoice backgroundVoice;

    /**
     * The dialog helper is built from the activity context passed in here.
     */
    public UGameFlowLogic(Context context, UGameUIController gameUIController, BackgroundVoice backgroundVoice) {
        this.context = context;
        gameDialogUtil = new GameDialogUtil(context);

        this.gameUIController = gameUIController;
        this.backgroundVoice = backgroundVoice;
    }

    /**
     * 重连
     */
    public void doReconnect() {
        // Reconnecting only dismisses the disconnect and timeout dialogs.
        gameDialogUtil.hideDisconnectDialog();
        gameDialogUtil.hideTimeoutDialog();
    }

    public void hideRelive() {
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            gameUIController.gameView.gameInfoView.stopWatching();
        } else {
            gameDialogUtil.hideReliveDialog();
        }
    }

    public void onBeKilled(OSnakeInfo killerSnake, String rankHtml, double myCurrentScore) {
        // Marks the user as state 2 before the revive UI appears; UGroupEventLogic sets it back to
        // 1 on a successful revive.
        GameStatus.user_state = 2;
        showRelive(killerSnake, rankHtml, myCurrentScore);
    }

    /**
     * 游戏结束
     */
    public void onTeamOver(long gameEndTime, int gameDuration) {
        // Shows the over dialog, stops background music and plays sound 17. It then closes the
        // Unity PK view and sends the result, whose game_start_time key carries gameEndTime.
        // ReturnHomeEvent comes last and makes UGameActivity finish.
        gameDialogUtil.showTeamOverDialog();
        backgroundVoice.stopAllNotResumeBgm();
        OGameVoiceUtil.getInstance().play(17);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("game_start_time", gameEndTime);
        jsonObject.addProperty("game_duration", gameDuration);
        gameUIController.triggerUnityTeamOperate(UGameUIController.CloseShowPk, null);
        gameUIController.triggerUnityTeamOperate(UGameUIController.GetGameResult, jsonObject);
        EventBus.getDefault().post(new ReturnHomeEvent());
    }

    public void playBgVoice() {
        // Plays only while a game runs, the activity is shown and the mode is team. It does
        // nothing when currentPlaying is already 5 or 8.
        if (GameStatus.isGaming && UGameActivity.isShow && GameStatus.gameInfo.isGameModeTeam()) {
            if (backgroundVoice.currentPlaying != 5 && backgroundVoice.currentPlaying != 8) {
                TeamBackgroundVoiceExt.playTeamBackgroundVoice(backgroundVoice);
            }
        }
    }

    public void showGaming() {
        gameUIController.triggerUnityTeamOperate(UGameUIController.CloseShowPk, null);
        gameUIController.onGameStart();
        // Music starts 200 ms later through the view's post, after onGameStart has brought the
        // game view on screen.
        gameUIController.gameView.postDelayed(this::playBgVoice, 200);
    }

    public void showRtt(long rtt) {
        gameUIController.gameView.gameInfoView.showRtt(rtt);
    }

    public void showGather(float x, float y) {
        gameUIController.gameView.gameInfoView.smallMapView.gather(x, y);
    }


    public void showRelive(OSnakeInfo killerSnake, String rankHtml, double myCurrentScore) {
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            gameUIController.gameView.gameInfoView.robcoinReliveView.refresh(killerSnake);
            gameUIController.gameView.gameInfoView.startWatching();
        } else {
            gameDialogUtil.showReliveDialog(killerSnake, rankHtml, myCurrentScore);
        }
    }

    public void showDisconnectDialog() {
        gameDialogUtil.showDisconnectDialog();
    }

    public void showSignal(int signal, OSnakeInfo snake) {
        gameUIController.gameView.gameInfoView.showSignal(signal, snake);
    }

    public void hideAllDialog() {
        gameDialogUtil.hideAllDialog();
    }

    /**
     * Returns true unconditionally.
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * 服务器超时
     */
    public void onConnectTimeout(int gameId) {
        // The game id is passed through to the timeout dialog.
        gameDialogUtil.showTimeoutDialog(gameId);
    }

    public void onGameResumeOver(String rankHtml) {
        gameDialogUtil.showGameResumeOverDialog(rankHtml);
    }


    public void showKillView(OGameKillView.GameKillInfo killInfo) {
        gameUIController.gameView.gameInfoView.showKillView(killInfo);
    }

}
