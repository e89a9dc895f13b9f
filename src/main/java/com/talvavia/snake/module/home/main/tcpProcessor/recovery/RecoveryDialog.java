/*
 * Builds the recovery prompt for an interrupted online game, with per-mode message and tip text
 * and a decline button only for modes that are not forced to recover. Choosing recover first asks
 * Unity over IPC to stop all home Unity pages, then reports true to the callback on the main
 * handler once Unity replies. Choosing the left button reports false right away.
 */
package com.talvavia.snake.module.home.main.tcpProcessor.recovery;

import android.app.Dialog;
import android.content.Context;

import com.talvavia.snake.app.config.game.OlGameConfig;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.ui.dialog.v1.DialogNoTitleFragment;
import com.talvavia.snake.unity.ipc.internal.IUnityIPCCall;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import gamemode.GameModeChecks;

public class RecoveryDialog {

    /**
     * Returns true for modes where declining is not offered. Mode 5 is forced only while the
     * online config's exit_button_plan equals 3. Team battle, kill, endless and mode 24 are forced
     * regardless of config.
     */
    public static boolean forceRecovery(int game_mode) {
        if (GameModeChecks.isMode5(game_mode) && OlGameConfig.getOlGameConfig().exit_button_plan == 3) {
            return true;
        }
        if (GameModeChecks.isTeamBattleMode(game_mode)) {
            return true;
        }
        if (GameModeChecks.isKillMode(game_mode)) {
            return true;
        }
        if (GameModeChecks.isEndlessMode(game_mode)){
            return true;
        }
        if(GameModeChecks.isMode24(game_mode)){
            return true;
        }
        return false;
    }

    /**
     * Only mode 5 gets a tip, which warns that a star is deducted if the game is not recovered;
     * every other mode gets an empty string.
     */
    public static String getTips(int game_mode) {
        if (GameModeChecks.isMode5(game_mode)) {
            return "若不恢复游戏，将被扣除一颗星";
        }
        return "";
    }

    /**
     * Checks run top to bottom and the first match wins. Mode 5 and any unlisted mode share the
     * generic "unexpectedly exited, recover?" text.
     */
    public static String getContentMsg(int game_mode) {
        if (GameModeChecks.isMode5(game_mode))
            return "系统检测到你从游戏中意外退出，需要恢复吗？";
        else if (GameModeChecks.isTeamBattleMode(game_mode))
            return "战队赛仍在进行中，点击恢复回到游戏";
        else if (GameModeChecks.isKillMode(game_mode))
            return  "击杀模式仍在进行中，点击恢复回到游戏";
        else if(GameModeChecks.isChaosMode(game_mode))
            return "团队大乱斗仍在进行中，点击恢复回到游戏";
        else if(GameModeChecks.isUnlimitedDecisionMode(game_mode))
            return "无尽对决游戏仍在进行中，点击恢复回到游戏";
        else if(GameModeChecks.isEndlessMode(game_mode))
            return "蛇王争霸赛仍在进行中，点击恢复回到游戏";
        else if (GameModeChecks.isTeamCompetitionMode(game_mode))
            return "团战竞技仍在进行中，点击恢复回到游戏";
        else if(GameModeChecks.isMode24(game_mode))
            return "全民公开赛仍在进行中，点击恢复回到游戏";
        else
            return "系统检测到你从游戏中意外退出，需要恢复吗？";
    }

    /**
     * Forced modes pass an empty left-button label instead of the decline text. The callback may
     * be null, and both click handlers check for that.
     */
    public static Dialog showDialog(Context context, int game_mode, Action<Boolean> callback) {

        return DialogNoTitleFragment.newBuilder()
                .setMsgSpaceMult(1.2f)
                .setLeftBtn(forceRecovery(game_mode) ? "" : "不了")
                .setRightBtn("恢复")
                .setTips(getTips(game_mode))
                .setMsg(getContentMsg(game_mode))
                .setLeftClick(view -> {
                    if (callback != null) {
                        callback.onAction(false);
                    }
                })
                .setRightClick(view -> {
                    // 停止所有首页Unity页面, 完成后再回调
                    UnityIPCMsg msg = new UnityIPCMsg("StopAllHomeUnityPage");
                    // The callback fires only after Unity answers this request. It is posted
                    // through MainHandlerUtil so the caller's follow-up work runs on the main
                    // handler.
                    msg.sendReqData("", new IUnityIPCCall() {
                        @Override
                        public void onInvoke(UnityIPCMsg msg) {
                            MainHandlerUtil.post(() -> {
                                if (callback != null) {
                                    callback.onAction(true);
                                }
                            });
                        }
                    });
                }).show(context);
    }
}
