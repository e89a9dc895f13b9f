/*
 * Turns game-flow events (match, loading, game start, death and relive, game over, reconnect,
 * invites) into screen changes. Fragment work goes to the shared OGameUIController, modal dialogs
 * go to GameDialogUtil and InviteDialogUtil, and sound goes to BackgroundVoice and OGameVoiceUtil.
 * Most methods read the static GameStatus.gameInfo to choose between the robcoin path and the team
 * or other paths, so that mode must be set before they run. Each stage method hides the views that
 * belong to the other stages before or after showing its own.
 */
package com.talvavia.snake.online.main;

import android.content.Context;

import com.talvavia.snake.helper.other.BackgroundVoice;
import com.talvavia.snake.helper.other.sound.OGameVoiceUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.online.eventbus.entity.InvitePushInfo;
import com.talvavia.snake.online.eventbus.entity.MatchxInvitePushInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.ui.OGameKillView;
import com.talvavia.snake.online.main.ui.dialog.GameDialogUtil;
import com.talvavia.snake.online.main.ui.dialog.InviteDialogUtil;

import gamemode.GameModeChecks;

public class OGameFlowLogic {
    private InviteDialogUtil inviteDialogUtil;
    public Context context;
    OGameUIController gameUIController;
    public BackgroundVoice backgroundVoice;
    private GameDialogUtil gameDialogUtil;

    /**
     * The dialog helpers are created here and owned by this object. The context, UI controller and
     * background voice are supplied by the caller.
     */
    public OGameFlowLogic(Context context, OGameUIController gameUIController, BackgroundVoice backgroundVoice) {
        this.context = context;
        gameDialogUtil = new GameDialogUtil(context);
        inviteDialogUtil = new InviteDialogUtil();
        this.gameUIController = gameUIController;
        this.backgroundVoice = backgroundVoice;
    }

    /**
     * 重连回调
     */
    public void doReconnect() {
        // Either dialog may have been opened earlier, by showDisconnectDialog or onConnectTimeout.
        // Both are dismissed so no stale prompt stays on screen.
        gameDialogUtil.hideDisconnectDialog();
        gameDialogUtil.hideTimeoutDialog();
    }

    /**
     * 隐藏免费复活
     */
    public void hideRelive() {
        // Takes the same branch as showRelive. In robcoin mode relive runs as a watching state
        // inside the in-game info view, so it is stopped there; other modes close the relive
        // dialog.
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            gameUIController.gameView.gameInfoView.stopWatching();
        } else {
            gameDialogUtil.hideReliveDialog();
        }
    }

    /**
     * Returns true to consume the back press. The fragment manager gets the first chance, and
     * during play back is always swallowed. Outside the match view, back navigates to the match
     * screen for the current mode. Only when the match view is already visible does it return
     * false and leave the press to the caller.
     */
    public boolean onBackPressed() {
        if (gameUIController.getFragmentManagerBase().onBackPress()) {
            return true;
        }
        if (GameStatus.isGaming()) {
            return true;
        }
        if (!gameUIController.isMatchViewVisible()) {
            onShowGroup(GameStatus.gameInfo.game_mode);
            return true;
        }
        return false;
    }

    /**
     * 死亡
     */
    public void onBeKilled(OSnakeInfo snakeInfo, String activity_id,double life_time) {
        // The shared user state is set to 2 before the relive UI appears, so anything that reads
        // GameStatus sees the new state first.
        GameStatus.user_state = 2;
        showRelive(snakeInfo, activity_id,life_time);
    }

    /**
     * All background audio is stopped before one-shot sound 17 plays, so the looping music does
     * not continue under it.
     */
    public void onRobcoinOver() {
        gameDialogUtil.showRobcoinOverDialog();
        backgroundVoice.stopAll();

        OGameVoiceUtil.getInstance().play(17);

        gameUIController.showOGameOverFragmentRobcoin();
    }

    /**
     * 跳转到准备界面Fragment
     */
    public void onShowGroup(int gameMode) {
        // The match fragment is requested first, then the loading, over and robcoin fragments and
        // every game dialog are removed. For game mode 18, showMatchFragment returns without
        // showing anything, so only the hiding takes effect.
        gameUIController.showMatchFragment(gameMode);

        gameUIController.hideOGameLoadingFragment();
        gameUIController.hideOGameOverFragment();
        gameUIController.hideRobCoinFragment();
        gameDialogUtil.hideAllDialog();
    }

    /**
     * Follows the same order as onRobcoinOver, but the team over screen also receives the player's
     * time and rank.
     */
    public void onTeamOver(long user_time, int rank) {
        gameDialogUtil.showTeamOverDialog();
        backgroundVoice.stopAll();

        OGameVoiceUtil.getInstance().play(17);

        gameUIController.showOGameOverFragmentTeam(user_time, rank);
    }

    public void playBgVoice() {
        // Sound is only started while a game runs and the activity is visible. This matters
        // because the call is also posted with a delay. Robcoin loops track 3; other modes start
        // the team background voice unless track 5 or 8 is already current, which is then left
        // playing.
        if (!GameStatus.isGaming || !OGameActivity.isShow) {
            return;
        }
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            backgroundVoice.play(3, true);
        } else {
            int currentPlaying = backgroundVoice.currentPlaying;
            if (currentPlaying != 5 && currentPlaying != 8) {
                TeamBackgroundVoiceExt.playTeamBackgroundVoice(backgroundVoice);
            }
        }
    }


    /**
     * 展示游戏中
     */
    public void showGaming() {
        // Dismisses the invite dialog and every pre-game fragment, then lets the info view show
        // audio pops again through onGameStart.
        inviteDialogUtil.hideDialog();

        gameUIController.hideOGameLoadingFragment();
        gameUIController.hideTeamMatchingFragment();
        gameUIController.hideOGameOverFragment();
        gameUIController.hideRobCoinFragment();
        gameUIController.hideMatchFragment();
        gameUIController.hideShowPkFragment();
        gameUIController.onGameStart();

        // Music starts 200 ms later through the game view's message queue. playBgVoice rechecks
        // the game and visibility flags at that moment, so nothing plays if the game has ended or
        // the activity is hidden.
        gameUIController.gameView.postDelayed(
                () -> playBgVoice()
                , 200);
    }

    public void showInviteDialog(InvitePushInfo invitePushInfo) {
        inviteDialogUtil.showInviteDialog(invitePushInfo);
    }

    /**
     * 展示游戏 加载页
     */
    public void showLoading() {
        // Robcoin data is requested only when the manager reports it empty; showMatching applies
        // the same check.
        if (GameStatus.gameInfo.isGameModeRobcoin() && RobCoinManager.getInstance().isDataEmpty()) {
            RobCoinManager.getInstance().syncData();
        }

        inviteDialogUtil.hideDialog();
        gameUIController.hideMatchFragment();

        // Robcoin creates its fragment if it is missing, because postStartGame is called on it
        // right after. Team, team-melee and kill-team modes play the match-success animation. All
        // other modes show the plain loading fragment.
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            LoginHelper.setRobcoinGuidanceInvalid();
            if (gameUIController.getRobCoinFragment() == null) {
                gameUIController.showRobCoinFragment(false);
            }

            gameUIController.getRobCoinFragment().postStartGame();
        } else if (GameStatus.gameInfo.isGameModeTeam() || GameStatus.gameInfo.isGameModeTeamMelee() || GameStatus.gameInfo.isGameModeKillTeam()) {
            gameUIController.postTeamMatchSuccess();
        } else {
            gameUIController.showOGameLoadingFragment();
        }

        // The visibility flag is read before scheduling. If the PK view is already showing,
        // showPkFragment runs on the next main-loop pass (0 ms); otherwise it runs after 2300 ms
        // in clan mode or 2500 ms in other modes. Nothing is scheduled while resuming.
        boolean isShowing = gameUIController.isShowPKShow();
        if (!GameStatus.isResuming()) {
            if (GameStatus.gameInfo.isGameModeClan()) {
                MainHandlerUtil.postDelay(
                        () -> gameUIController.showPkFragment()
                        , isShowing ? 0L : 2300L);
            } else {
                MainHandlerUtil.postDelay(
                        () -> gameUIController.showPkFragment()
                        , isShowing ? 0L : 2500L);
            }
        }
    }

    /**
     * 展示游戏 匹配中
     */
    public void showMatching() {
        if (GameStatus.gameInfo.isGameModeRobcoin() && RobCoinManager.getInstance().isDataEmpty()) {
            RobCoinManager.getInstance().syncData();
        }

        inviteDialogUtil.hideDialog();
        gameUIController.hideOGameLoadingFragment();

        // Robcoin shows its matching state inside the robcoin fragment. Team mode and native-match
        // modes show the floating matching view. Any other mode shows no view and instead sends a
        // match cancel for the current group id.
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            gameUIController.getRobCoinFragment().showMatchingView();
        } else if (GameStatus.gameInfo.isGameModeTeam() || GameStatus.gameInfo.useNativeMatchGame()) {
            gameUIController.showTeamMatchingFragment();
        } else {
            MatchApi.cancelMatch(GameStatus.groupInfo.getGroup_id(), null);
        }
    }


    /**
     * 显示复活
     */
    public void showRelive(OSnakeInfo snakeInfo, String activity_id,double life_time) {
        // Robcoin refreshes the relive view with the dead snake's info before starting the watch
        // state. Other modes pass the activity id and life time to the relive dialog.
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            gameUIController.gameView.gameInfoView.robcoinReliveView.refresh(snakeInfo);
            gameUIController.gameView.gameInfoView.startWatching();
        } else {
            gameDialogUtil.showReliveDialog(snakeInfo, activity_id,life_time);
        }
    }

    public void showRobCoinFragment(int game_mode, boolean isHelping) {
        // The mode is written to the shared GameStatus first, so later mode checks see it. The
        // controller only builds the fragment when none exists, so isHelping only takes effect on
        // creation.
        GameStatus.gameInfo.game_mode = game_mode;

        // 显示robcoin fragment
        gameUIController.showRobCoinFragment(isHelping);
    }

    public void showInviteDialog(MatchxInvitePushInfo matchxInfo) {
        // Only modes accepted by isMode901 or isMode908 produce a dialog; any other mode is
        // dropped silently. The fields are copied into an InvitePushInfo marked is_matchx, so one
        // invite dialog serves both kinds of push.
        if (!GameModeChecks.isMode901(matchxInfo.game_mode) && !GameModeChecks.isMode908(matchxInfo.game_mode)) {
            return;
        }

        InvitePushInfo invitePushInfo = new InvitePushInfo();
        invitePushInfo.invite_uid = matchxInfo.invite_uid;
        invitePushInfo.source = matchxInfo.source;
        invitePushInfo.game_mode = matchxInfo.game_mode;
        invitePushInfo.mode_version = matchxInfo.mode_version;
        invitePushInfo.is_matchx = true;
        inviteDialogUtil.showInviteDialog(invitePushInfo);
    }

    public void hideAllDialog() {
        gameDialogUtil.hideAllDialog();
    }

    public void hideMatching() {
        gameUIController.hideTeamMatchingFragment();
    }

    public void onConnectTimeout(int timeoutType) {
        gameDialogUtil.showTimeoutDialog(timeoutType);
    }

    public void onGameResumeOver(String msg) {
        gameDialogUtil.showGameResumeOverDialog(msg);
    }

    public void showDisconnectDialog() {
        gameDialogUtil.showDisconnectDialog();
    }

    /**
     * This method and the show methods below forward directly to widgets inside the game info
     * view, without checking game state.
     */
    public void showGather(float x, float y) {
        gameUIController.gameView.gameInfoView.smallMapView.gather(x, y);
    }

    public void showKillView(OGameKillView.GameKillInfo gameKillInfo) {
        gameUIController.gameView.gameInfoView.showKillView(gameKillInfo);
    }

    public void showRtt(long rtt) {
        gameUIController.gameView.gameInfoView.showRtt(rtt);
    }

    public void showSignal(int signal, OSnakeInfo from) {
        gameUIController.gameView.gameInfoView.showSignal(signal, from);
    }

    public void showUnityInviteDialog(InvitePushInfo invitePushInfo) {
        inviteDialogUtil.showUnityInviteDialog(invitePushInfo);
    }
}
