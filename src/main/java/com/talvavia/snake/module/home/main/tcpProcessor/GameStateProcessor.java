/*
 * Handles game-state pushes carried in MSBindInfo by filling the shared GameStatus and choosing
 * where the player goes next. For a game already in progress, it loads match and group info and
 * shows at most one recovery dialog. The dialog's answer resumes the game through OGameActivity,
 * hands recovery to Unity, or exits the game. For matching and group pushes, it fills group info
 * and opens the game page, or backs out of the match or group when the mode is on the special
 * list. The static hasReviveDialogShown and dialogRef are set by setDialog and reset by
 * clearDialog, which keeps repeated pushes from stacking prompts.
 */
package com.talvavia.snake.module.home.main.tcpProcessor;

import android.app.Dialog;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.module.home.main.tcpProcessor.recovery.RecoveryDialog;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.online.eventbus.entity.GroupUserInfo;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.ui.dialog.base.DialogCloser;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityBridgeUtil;

import java.lang.ref.WeakReference;

import gamemode.GameModeChecks;

/**
 * 处理MS推送的游戏状态
 */
public class GameStateProcessor {

    /**
     * Stays true from setDialog until the dialog is answered or hideResumeGame runs; while it is
     * true, processRecoverDialog returns without showing anything.
     */
    public static boolean hasReviveDialogShown;
    /**
     * A weak reference, so this static field does not keep the dialog reachable; hideResumeGame
     * dismisses through it only if it still resolves.
     */
    private static WeakReference<Dialog> dialogRef;

    /**
     * Match info is loaded first because the escape and special-mode check below reads
     * GameStatus.gameInfo.game_mode, not the push itself.
     */
    public static void processGamingState(final MSBindInfo msBindInfo) {
        GameStatus.gameInfo.initByMatchEvent(msBindInfo.matchInfo);
        GroupUserInfo groupUser = msBindInfo.groupUser;

        // Group fields are copied only for a non-zero group_id; a zero id leaves
        // GameStatus.groupInfo as it was.
        if(groupUser.group_id != 0){
            GameStatus.groupInfo.setGroup_id(groupUser.group_id, groupUser.game_mode);
            GameStatus.groupInfo.group_owner = groupUser.owner_uid;
            GameStatus.groupInfo.maxStar = groupUser.max_star;
            GameStatus.groupInfo.refreshGroupUsers(groupUser);
        }
        // StartGame runs for every push, while BackHome runs only on the recovery path; escape and
        // special modes leave through cancelResumeGame instead.
        GameModeRef.StartGame(msBindInfo.matchInfo.game_mode);
        // 这几个模式不走推送恢复
        if (GameStatus.gameInfo.isGameModeEsc() || GameModeChecks.isSpecialGameMode(GameStatus.gameInfo.game_mode)) {
            cancelResumeGame();
            return;
        }

        // Returns as soon as the dialog is shown or skipped; the player's choice is handled later
        // in the dialog callback.
        processRecoverDialog(GameStatus.gameInfo.game_mode, msBindInfo);
        GameModeRef.BackHome();
    }

    /**
     * 显示恢复游戏的弹窗
     */
    private static void processRecoverDialog(final int gameMode, final MSBindInfo bindInfo) {
        // Non-normal modes get no prompt while a Unity game is running; no dialog is set, so
        // hasReviveDialogShown keeps its value.
        if (GameModeChecks.isNonNormalMode(bindInfo.matchInfo.game_mode) && UnityBindPublisher.inUnityGame()) {
            return;
        }

        if (hasReviveDialogShown) {
            return;
        }

        // The callback clears the dialog state first, so a later push can prompt again. On
        // confirm, modes matched by isMode901, isTreasureMode, isTrueLoveMode, isSugarEscapeMode
        // or isSheepBattleMode close all dialogs, reset GameStatus and pass the raw bind info to
        // Unity. Other modes resume through resumeGamingState. On decline, the status is reset and
        // the game is exited.
        Dialog dialog = RecoveryDialog.showDialog(HomeActivity.homeActivity, gameMode, isConfirmed -> {
            clearDialog();
            if (isConfirmed) {
                if (GameModeChecks.isMode901(gameMode) || GameModeChecks.isTreasureMode(gameMode) || GameModeChecks.isTrueLoveMode(gameMode)
                        || GameModeChecks.isSugarEscapeMode(gameMode) || GameModeChecks.isSheepBattleMode(gameMode)) {
                    DialogCloser.CloseAllDialog();
                    GameStatus.reset();
                    // 这些模式的恢复交给Unity处理
                    UnityBridgeUtil.recoveryUnityTeamGame(gameMode, bindInfo.bindInfo);
                } else {
                    // 恢复游戏分支
                    resumeGamingState();
                }
            } else {
                GameStatus.reset();
                cancelResumeGame();
            }
        });
        // Marks a prompt as shown, so processRecoverDialog refuses a second one until clearDialog
        // runs.
        setDialog(dialog);
    }

    /**
     * 恢复游戏状态逻辑
     */
    public static void resumeGamingState() {
        // connect_type is written before OGameActivity.go, so it is already in GameStatus when the
        // game page is launched.
        GameStatus.connect_type = 2;
        OGameActivity.go(HomeActivity.homeActivity);
    }

    /**
     * 处理MS推过来的匹配成功数据, 前往游戏页面
     */
    public static void processGameMatching(MSBindInfo msBindInfo) {
        final int state = msBindInfo.state;
        GroupUserInfo info = msBindInfo.groupUser;
        // Uses the same mode list as the Unity branch of the recovery callback, plus escape and
        // special modes. For these, the match is cancelled and the group is exited only after the
        // cancel succeeds; a failed cancel is ignored and the group is kept.
        boolean isSpecialGameMode = msBindInfo.isGameModeEsc()
                || GameModeChecks.isSpecialGameMode(info.game_mode)
                || GameModeChecks.isMode901(info.game_mode)
                || GameModeChecks.isTreasureMode(info.game_mode)
                || GameModeChecks.isTrueLoveMode(info.game_mode)
                || GameModeChecks.isSugarEscapeMode(info.game_mode)
                || GameModeChecks.isSheepBattleMode(info.game_mode);
        if (isSpecialGameMode) {
            MatchApi.cancelMatch(msBindInfo.groupUser.group_id, new PidHandler.Callback() {
                @Override
                public void onSuccess(Object o) {
                    GroupApi.exitGroup(msBindInfo.groupUser.group_id, null);
                }
                @Override
                public void onFail(TCPError error) {}
            });
            return;
        }

        // Group owner, star cap and members are stored before OGameActivity.go so the game page
        // starts from current group state.
        GameStatus.groupInfo.setGroup_id(info.group_id, info.game_mode);
        GameStatus.groupInfo.group_owner = info.owner_uid;
        GameStatus.groupInfo.maxStar = info.max_star;
        GameStatus.groupInfo.refreshGroupUsers(info);
        // The pushed state is passed to the game page. StartGame comes after the launch here,
        // unlike processGamingState where it comes before the mode check.
        OGameActivity.go(HomeActivity.homeActivity, info.game_mode, state);
        GameModeRef.StartGame(info.game_mode);
    }

    /**
     * Handles a group-state push with the same special-mode list as processGameMatching, but exits
     * the group directly because there is no match to cancel.
     */
    public static void processGameStateGroup(final MSBindInfo msBindInfo) {

        boolean isSpecialGameMode = msBindInfo.isGameModeEsc()
                || GameModeChecks.isSpecialGameMode(msBindInfo.groupUser.game_mode)
                || GameModeChecks.isMode901(msBindInfo.groupUser.game_mode)
                || GameModeChecks.isTreasureMode(msBindInfo.groupUser.game_mode)
                || GameModeChecks.isTrueLoveMode(msBindInfo.groupUser.game_mode)
                || GameModeChecks.isSugarEscapeMode(msBindInfo.groupUser.game_mode)
                || GameModeChecks.isSheepBattleMode(msBindInfo.groupUser.game_mode);
        if (isSpecialGameMode) {
            GroupApi.exitGroup(msBindInfo.groupUser.group_id, null);
            return;
        }

        GroupUserInfo info = msBindInfo.groupUser;
        GameStatus.groupInfo.setGroup_id(info.group_id, info.game_mode);
        GameStatus.groupInfo.group_owner = info.owner_uid;
        GameStatus.groupInfo.maxStar = info.max_star;
        GameStatus.groupInfo.refreshGroupUsers(info);
        // Passes -1 where processGameMatching passes the pushed match state.
        OGameActivity.go(HomeActivity.homeActivity, info.game_mode, -1);
    }

    /**
     * Drops the reference and resets the flag. It is called from the dialog callback and from
     * hideResumeGame.
     */
    private static void clearDialog() {
        if (dialogRef != null) {
            dialogRef.clear();
            dialogRef = null;
        }
        hasReviveDialogShown = false;
    }

    private static void setDialog(Dialog dialog) {
        hasReviveDialogShown = true;
        dialogRef = new WeakReference<>(dialog);
    }

    /**
     * 取消恢复游戏
     */
    private static void cancelResumeGame() {
        OGameActivity.exitGame("cancelResumeGame");
    }

    /**
     * Dismisses the recovery dialog if it is still reachable, then resets the state even when the
     * dialog was already collected or never shown.
     */
    public static void hideResumeGame() {
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
        }
        clearDialog();
    }
}
