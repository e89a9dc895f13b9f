/*
 * Manages the dialogs of an online match: reconnect, revive, timeout and the resume-over notice
 * stored in bindRelayFailDialog. Each dialog lives in its own field; show methods skip a dialog
 * that is already showing, and hide methods dismiss it. The revive dialog is paired with a Timer
 * that, if the player does not revive in time, leaves the game through GameApi and RelayApi and
 * reports it through GameCenter.onGameResumeOver. closeReviveTimer stops that timer whenever the
 * revive dialog is hidden or cancelled, and a showing resume-over dialog blocks the revive dialog.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.talvavia.snake.R;
import com.talvavia.snake.net.tcp.api.game.RelayApi;
import com.talvavia.snake.net.tcp.api.match.GameApi;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.ui.dialog.base.BaseFullScreenDialog;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;

import java.util.Timer;
import java.util.TimerTask;

import gamemode.GameModeChecks;

/**
 *  在线游戏对话框管理器
 */
public class GameDialogUtil {

    /**
     * Used to build every dialog and its content view, so it must be a context that can host
     * windows.
     */
    private Context                 mContext;

    // 重连提示框
    private Dialog                  disconnectDialog;
    // 复活提示框
    private Dialog                  reliveDialog;
    // 游戏恢复结束对话框
    private Dialog                  bindRelayFailDialog;
    // 超时对话框
    private Dialog                  timeoutDialog;

    /**
     * Built once with reliveDialog and refreshed on each later death instead of being recreated.
     */
    private ReliveDialogView        reliveDialogView;
    // 复活倒计时
    private Timer                   timer;

    public GameDialogUtil(Context context) {
        this.mContext = context;
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so it is cancelled and nulled, and the
     * next revive builds a fresh one.
     */
    private void closeReviveTimer() {
        try
        {
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏所有弹窗
     */
    public void hideAllDialog() {
        // 绑定服务器失败弹窗
        hideBindRelayFailDialog();
        // 掉线弹窗
        hideDisconnectDialog();
        // 复活弹窗
        hideReliveDialog();
        // 超时弹窗
        hideTimeoutDialog();
    }

    /**
     * 隐藏绑定中继服务器失败弹出框
     */
    public void hideBindRelayFailDialog() {
        try
        {
            if (bindRelayFailDialog != null && bindRelayFailDialog.isShowing()) {
                bindRelayFailDialog.dismiss();
                bindRelayFailDialog = null;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 关闭掉线重连弹窗
     */
    public void hideDisconnectDialog() {
        // The field is cleared even when it was already null, so the next showDisconnectDialog
        // always builds a new dialog.
        if (disconnectDialog != null) {
            disconnectDialog.dismiss();
        }
        disconnectDialog = null;
    }

    /**
     * 关闭超时弹窗
     */
    public void hideTimeoutDialog() {
        if (timeoutDialog != null) {
            timeoutDialog.dismiss();
        }
        timeoutDialog = null;
    }

    /**
     * 显示掉线重连弹窗
     */
    public void showDisconnectDialog() {
        // Repeated disconnect events while the dialog is up are ignored instead of stacking
        // dialogs.
        if (disconnectDialog != null && disconnectDialog.isShowing())
            return;
        disconnectDialog = new BaseFullScreenDialog(mContext, R.style.dialog_online_game);
        OAutoReconnectView reconnectView = new OAutoReconnectView(mContext);
        disconnectDialog.setContentView(reconnectView);
        disconnectDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes it; it stays until hideDisconnectDialog
        // or hideTimeoutDialog's caller removes it.
        disconnectDialog.setCancelable(false);
        disconnectDialog.show();
    }

    /**
     * 显示复活确认框
     */
    public void showReliveDialog(OSnakeInfo snakeInfo, String name, double coin) {

        // 绑定服务器失败弹窗
        if (bindRelayFailDialog != null && bindRelayFailDialog.isShowing())
            return;
        // Returns without showing anything while GameStatus.user_state equals 1.
        if (GameStatus.user_state == 1)
            return;

        // The cancel listener stops the kick timer if the dialog is cancelled without
        // hideReliveDialog.
        if (reliveDialog == null) {
            reliveDialogView = new ReliveDialogView(mContext);
            reliveDialog = DialogBuilder.newBuilder()
                    .setContentView(reliveDialogView, true)
                    .setAnimType(0)
                    .setCanBackClose(false)
                    .setCanceledOnTouchOutside(false)
                    .setCancelListener(() -> closeReviveTimer())
                    .getDialog();
        }
        // The content is refreshed even when the dialog is already showing, so a second call
        // updates the snake, name and coin in place.
        reliveDialogView.refresh(snakeInfo, name, coin);


        if (reliveDialog != null && !reliveDialog.isShowing()) {
            // While resuming, the content is still refreshed above, but no dialog is shown and no
            // timer is started.
            if (GameStatus.isResuming())
                return;

            // Any earlier timer is cancelled first, so only one kick countdown can be pending.
            closeReviveTimer();
            reliveDialog.show();
            // 团战模式不启动复活超时计时
            if (GameStatus.gameInfo.isGameModeClan()) {
                return;
            }

            // 复活时间限制
            timer = new Timer();
            // Runs on the Timer's background thread after ol_revive_kick_time_seconds times 1000
            // ms, for example 30 seconds gives 30000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Modes 901 and 908 leave through exitMatchxGame; every other mode uses
                    // exitGame, and RelayApi.exitGame runs in both cases.
                    if (GameModeChecks.isMode901Or908(GameStatus.gameInfo.game_mode)) {
                        GameApi.exitMatchxGame(1);
                    } else {
                        GameApi.exitGame(1, null);
                    }
                    RelayApi.exitGame(1, null);
                    GameCenter.onGameResumeOver("长时间未复活，您已被移出房间。");
                }
            }, OGameConfig.ol_revive_kick_time_seconds * 1000);
        }
    }

    /**
     * 显示抢币游戏结束弹窗
     */
    public void showRobcoinOverDialog() {
        // Only hides the revive and resume-over dialogs; no end-of-game dialog is built here.
        hideReliveDialog();
        hideBindRelayFailDialog();
    }

    /**
     * teamgame结束弹框
     */
    public void showTeamOverDialog() {
        hideReliveDialog();
        hideBindRelayFailDialog();
    }

    /**
     * 超时弹出框
     *
     * @param pro_missed_cnt 当前缺失帧，重新连接时从下一帧拉取缺失帧
     */
    public void showTimeoutDialog(int pro_missed_cnt) {
        // The timeout dialog replaces the reconnect dialog, so the two never show together.
        hideDisconnectDialog();
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            return;
        }
        // The left button hides the dialog and exits the activity. The right one resets the losing
        // count and requests history frames from the frame after pro_missed_cnt, so 40 requests
        // from 41.
        timeoutDialog = GameViewDialog.show(mContext, "网络已断开，请重新连接","返回首页", "重新连接", view -> {
            hideTimeoutDialog();
            OGameActivity.exitGame("TimeoutDialog");
        }, view -> {
            hideTimeoutDialog();
            GameStatus.resetLosingCount();
            GameConnect.re_rq_historyFrame(pro_missed_cnt + 1);
        });
    }

    /**
     * 隐藏复活弹出框
     */
    public void hideReliveDialog() {
        // reliveDialog is dismissed but kept, so the next showReliveDialog reuses the same dialog
        // and view.
        closeReviveTimer();
        if (reliveDialog != null) {
            reliveDialog.dismiss();
        }
    }

    /**
     * 游戏恢复结束
     */
    public void showGameResumeOverDialog(String info) {
        // While this dialog shows, showReliveDialog returns early. The button clears the field,
        // runs the team game-over check, then exits the activity.
        bindRelayFailDialog = GameViewDialog.show(mContext, info, "返回首页", view -> {
            bindRelayFailDialog = null;
            GroupApi.teamGameOverCheckStartGroupReady();
            OGameActivity.exitGame("ResumeOverDialog");
        });
    }
}
