/*
 * Drives the on-screen flow of an online match by turning each GameFlowEvent into showing or
 * removing fragments, dialogs and the matching floater through the context's FragmentManagerBase.
 * show is the entry point: it records the mode, dispatches on the state, then stores that state in
 * flowState so the next dispatch can compare against the previous phase. At match success the PK
 * fragment is scheduled after a delay. The PK fragment in turn schedules connectRelay about three
 * seconds later, which re-enters show with GameStart and removes every view. Mode 7 uses the
 * rob-coin fragment instead of the team matching floater at every stage.
 */
package com.talvavia.snake.module.olgame.uilogic;

import android.content.Context;

import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentRecord;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.define.game.GameViewDef;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.home.main.tcpProcessor.GameStateProcessor;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.drawProp.DrawPropFragment;
import com.talvavia.snake.module.olgame.fragmentbase.MatchFragment;
import com.talvavia.snake.module.olgame.matching.IMatchView;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.module.olgame.over.OGameOverFragment;
import com.talvavia.snake.module.olgame.show.ShowPkFragment;
import com.talvavia.snake.module.olgame.uilogic.event.GameFlowEvent;
import com.talvavia.snake.module.olgame.uilogic.event.GameFlowState;
import com.talvavia.snake.module.voice.game.SkGameVoiceManager;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.eventbus.entity.InvitePushInfo;
import com.talvavia.snake.online.eventbus.event.CloseRewardEvent;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentAllEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.ui.dialog.InviteDialogUtil;
import com.talvavia.snake.online.robcoin.ui.RobCoinFragment;
import com.talvavia.snake.unity.UnityBindPublisher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import gamemode.GameModeChecks;

public class GameUILogic {

    private Context context;

    /**
     * Last state handled by show, one of the GameFlowState values; resetState puts it back to None
     * without touching any view.
     */
    private int flowState;

    private RobCoinFragment robCoinFragment;
    private IMatchView teamMatchingFragment;
    private ShowPkFragment showPkFragment;
    private InviteDialogUtil inviteDialogUtil;
    /**
     * Wall-clock millis when the current PK fragment was created, so repeated showPkFragment calls
     * still fire connectRelay three seconds after that first show.
     */
    long showPKTime = 0;

    public GameUILogic(Context context) {
        this.context = context;
        gameLogicEventHelper = new GameLogicEventHelper(this);
    }

    private GameLogicEventHelper gameLogicEventHelper;

    /**
     * Mode of the latest event passed to show, reused by onGameStart to build its GameStart event.
     */
    private int gameMode;

    public void resetState() {
        flowState = GameFlowState.None;
    }

    /**
     * Removes every view this class tracks; each hide does nothing when its view is absent, so
     * calling this twice is harmless.
     */
    public void hideAllView() {
        hideInviteDialog();

        hideTeamMatchingFragment();
        hideRobCoinFragment();

        hideMatchFragment();
        hideShowPkFragment();
        hidePrepareFragment();
    }

    public void hideInviteDialog() {
        if (inviteDialogUtil != null) {
            inviteDialogUtil.hideDialog();
            // Clearing the reference makes the next invite call build a fresh InviteDialogUtil.
            inviteDialogUtil = null;
        }
    }

    public void hideTeamMatchingFragment() {
        if (teamMatchingFragment == null) {
            return;
        }
        getFragmentManagerBase().remove(teamMatchingFragment);
        teamMatchingFragment = null;
    }

    /**
     * Posts CloseRewardEvent, then removes every fragment record except MatchFragment,
     * MatchingFloaterView and HomeUnityFragment.
     */
    private void clearAllFragmentButMatching() {
        EventBus.getDefault().post(new CloseRewardEvent());
        // Iterates a copy so removals don't shift the list being walked.
        List<FragmentRecord> records = new ArrayList<>(getFragmentManagerBase().getFragmentRecords());
        for (int i = 0; i < records.size(); i++) {
            Class clazz = records.get(i).getFragmentClass();
            if (!isMatchFragment(clazz) && clazz != MatchingFloaterView.class
                    && clazz != HomeUnityFragment.class) {
                getFragmentManagerBase().remove(records.get(i));
            }
        }
    }

    /**
     * Same sweep as clearAllFragmentButMatching but also keeps DrawPropFragment and posts no
     * event.
     */
    private void clearAllFragmentButMatchFragment() {
        List<FragmentRecord> records = new ArrayList<>(getFragmentManagerBase().getFragmentRecords());
        for (int i = 0; i < records.size(); i++) {
            Class clazz = records.get(i).getFragmentClass();
            if (!isMatchFragment(clazz)
                    && clazz != MatchingFloaterView.class
                    && clazz != DrawPropFragment.class
                    && clazz != HomeUnityFragment.class) {
                getFragmentManagerBase().remove(records.get(i));
            }
        }
    }

    /**
     * Removes only MatchFragment records and leaves every other fragment in place.
     */
    private void clearMatchFragment() {
        List<FragmentRecord> records = new ArrayList<>(getFragmentManagerBase().getFragmentRecords());
        for (int i = 0; i < records.size(); i++) {
            Class clazz = records.get(i).getFragmentClass();
            if (isMatchFragment(clazz)) {
                getFragmentManagerBase().remove(records.get(i));
            }
        }
    }

    public void hidePrepareFragment() {
    }

    /**
     * 标准的状态流程，从"None"->"MatchTeam"->"Matching"->"MatchSuccess"->"GameStart"->"GameOver"
     */
    public void show(GameFlowEvent event) {
        // Kept for onGameStart, which builds its GameStart event from this field rather than from
        // an incoming event.
        gameMode = event.gameMode;
        GameModeRef.currentMode = event.gameMode;
        switch (event.gameState) {
            case GameFlowState.None:
                break;
            case GameFlowState.MatchTeam:
                showMatchView(event);
                break;
            case GameFlowState.Matching:
                showMatchingView(event);
                break;
            case GameFlowState.MatchSuccess:
                showMatchSuccessView(event);
                break;
            case GameFlowState.GameStart:
                hideAllView();
                break;
            case GameFlowState.GameOver:
                showGameOver(event);
                break;
        }
        // Set after the switch so handlers such as showMatchView still see the previous state in
        // flowState.
        flowState = event.gameState;
    }

    public void showInviteDialog(InvitePushInfo invitePushInfo) {
        // The helper is created lazily and shared by both invite methods until hideInviteDialog
        // clears it.
        if (inviteDialogUtil == null) {
            inviteDialogUtil = new InviteDialogUtil();
        }
        inviteDialogUtil.showInviteDialog(invitePushInfo);
    }

    public void showUnityInviteDialog(InvitePushInfo invitePushInfo) {
        if (inviteDialogUtil == null) {
            inviteDialogUtil = new InviteDialogUtil();
        }
        inviteDialogUtil.showUnityInviteDialog(invitePushInfo);
    }

    public void showMatchView(GameFlowEvent event) {
        // True for None, MatchTeam, Matching and GameOver, false for MatchSuccess and GameStart;
        // e.g. flowState 3 gives 3 < 3 false and 3 >= 5 false, so false.
        boolean outsideMatchSuccess = flowState < GameFlowState.MatchSuccess || flowState >= GameFlowState.GameOver;
        // Mode 7 always rebuilds; other modes rebuild unless the match view is already showing for
        // the same game_mode or the flow sits between MatchSuccess and GameStart.
        if (event.gameMode == 7
                || (!(GameViewDef.isShowMatch() && GameStatus.gameInfo.game_mode == event.gameMode) && outsideMatchSuccess)) {
            hideAllView();
            if (event.gameMode == 7) {
                showRobCoinFragment(event.immediateShowMain);
            } else {
                showMatchFragment(event.gameMode);
            }
        } else {
            // Otherwise the existing match fragments are only told to refresh.
            EventBus.getDefault().post(new MatchFragmentAllEvent());
        }
    }

    public void showMatchingView(GameFlowEvent event) {
        hideInviteDialog();
        if (event.gameMode != 7) {
            showTeamMatchingFragment(event.gameMode);
        } else {
            // Data is synced first when the manager holds none.
            if (RobCoinManager.getInstance().isDataEmpty()) {
                RobCoinManager.getInstance().syncData();
            }
            // showRobCoinFragment assigns robCoinFragment, so the call below always has a target.
            if (robCoinFragment == null) {
                showRobCoinFragment(event.immediateShowMain);
            }
            robCoinFragment.showMatchingView();
        }
    }

    public void showMatchSuccessView(GameFlowEvent event) {
        // Inside a Unity game nothing below runs: no prop processing, no game count, no PK screen.
        if (UnityBindPublisher.inUnityGame()) {
            return;
        }
        GameStatus.gameInfo.processPropStatus();
        CrashHelper.increaseGameCount(event.gameMode);
        hideInviteDialog();
        if (event.gameMode == 7) {
            if (RobCoinManager.getInstance().isDataEmpty()) {
                RobCoinManager.getInstance().syncData();
            }
            LoginHelper.setRobcoinGuidanceInvalid();
            if (robCoinFragment == null) {
                showRobCoinFragment(false);
            }
            robCoinFragment.postStartGame();
        } else if (GameModeChecks.isMode24(event.gameMode) && GameStatus.gameInfo.raceStage != 1 && event.extra instanceof GamePackets.pu_raceRoomState) {
            return;
        } else {
            postTeamMatchSuccess(event.gameMode);
        }

        hideMatchFragment();
        int delay;
        // Mode 6 waits 2300 ms and other modes 2500 ms; if the PK fragment is already shown the
        // delay drops to 0.
        if (event.gameMode == 6) {
            delay = 2300;
        } else {
            delay = 2500;
        }
        if (showPkFragment == null || !showPkFragment.isShown()) {
        } else {
            delay = 0;
        }
        MainHandlerUtil.postDelay(() -> {
            showPkFragment();
        }, delay);
    }

    private void postTeamMatchSuccess(int game_mode) {
        // Creating the floater first gives postStartGame below a target; the sweep then removes
        // everything but match and floater fragments.
        if (teamMatchingFragment == null) {
            showTeamMatchingFragment(game_mode);
        }
        clearAllFragmentButMatching();
        teamMatchingFragment.postStartGame();
    }

    private void showTeamMatchingFragment(int gameMode) {
        // An existing floater is removed, so every call shows a new MatchingFloaterView built for
        // this mode.
        if (teamMatchingFragment != null) {
            hideTeamMatchingFragment();
        }
        if (teamMatchingFragment == null) {
            teamMatchingFragment = new MatchingFloaterView(context, gameMode);
            // Cancelling removes the floater and clears the field.
            teamMatchingFragment.setOnCancelMatchListener(() -> {
                hideTeamMatchingFragment();
            });
        }
        getFragmentManagerBase().show(teamMatchingFragment);
        clearAllFragmentButMatchFragment();
    }

    private void showMatchFragment(int matchMode) {
        // Voice statistics are reset even for the modes that return early below.
        SkGameVoiceManager.getInstance().resetVoiceStatics();
        // Modes 16 and 18, team-competition modes and mode-24 modes get no MatchFragment.
        if (matchMode == 16) {
            return;
        }

        if (matchMode == 18) {
            return;
        }

        if (GameModeChecks.isTeamCompetitionMode(matchMode)) {
            return;
        }
        if (GameModeChecks.isMode24(matchMode)) {
            return;
        }

        MatchFragment.Show(context, matchMode);
    }

    private void showRobCoinFragment(boolean immediateShowMain) {
        // An existing fragment is reused, so immediateShowMain only affects a newly built one.
        if (robCoinFragment == null) {
            robCoinFragment = new RobCoinFragment(context, immediateShowMain);
        }
        getFragmentManagerBase().show(robCoinFragment);
    }

    private void hideRobCoinFragment() {
        if (robCoinFragment == null) {
            return;
        }
        getFragmentManagerBase().remove(robCoinFragment);
        robCoinFragment = null;
    }

    private void hideMatchFragment() {
        clearMatchFragment();
    }

    private void hideShowPkFragment() {
        if (showPkFragment == null) return;
        getFragmentManagerBase().remove(showPkFragment);
        showPkFragment = null;
    }

    public void showGameOver(GameFlowEvent event) {
        int gameMode = event.gameMode;
        // Modes 16 and 18 and competition modes get no game-over fragment from here.
        if (gameMode == 16 || gameMode == 18
                || GameModeChecks.isCompetitionModes(gameMode)
        ) {
            return;
        }
        OGameOverFragment.show(context, event.teamOverModel);

    }

    private void showPkFragment() {
        // Without player info there is no PK screen and connectRelay is not scheduled by this
        // call.
        if (CollectionUtil.isEmpty(GameStatus.gameInfo.playerDisInfo))
            return;
        // A repeat call keeps the existing PK fragment and does not reset showPKTime.
        boolean isShow = showPkFragment != null;
        if (!isShow) {
            showPKTime = System.currentTimeMillis();
            showPkFragment = ShowPkFragment.show(context, new ArrayList<>(GameStatus.gameInfo.playerDisInfo));
        }

        hideRobCoinFragment();
        hideTeamMatchingFragment();
        // First call waits 3000 ms; a later call waits what remains of that window, e.g. created
        // at 10000, called at 11200, delay 10000 + 3000 - 11200 = 1800.
        MainHandlerUtil.postDelay(() -> {
            connectRelay();
        }, isShow ? (showPKTime + 3000 - System.currentTimeMillis()) : 3000);
    }

    /**
     * Resumes the gaming state, then moves the flow to GameStart, which removes all views.
     */
    private void connectRelay() {
        GameStateProcessor.resumeGamingState();
        onGameStart();
    }

    private void onGameStart() {
        show(new GameFlowEvent(gameMode, GameFlowState.GameStart));
    }

    /**
     * Only an exact class match counts; subclasses of MatchFragment are not treated as match
     * fragments.
     */
    private boolean isMatchFragment(Class fragmentClass) {
        return fragmentClass == MatchFragment.class;
    }

    /**
     * Looked up from the context on every call rather than cached.
     */
    public FragmentManagerBase getFragmentManagerBase() {
        return FragmentUtil.getFragmentManager(context);
    }
}
