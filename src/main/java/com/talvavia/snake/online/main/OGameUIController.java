/*
 * Manages the online game activity's fragment stack. It creates, shows and removes the loading,
 * over, robcoin, PK and team-matching fragments through the activity's FragmentManagerBase, and
 * shows or hides MatchFragment through FragmentHelper. Each fragment is cached in a field, and a
 * null field means it is not showing. Hiding removes the fragment and nulls the field, so the next
 * show of loading, robcoin or team matching builds a new instance. Two clearing helpers remove
 * every recorded fragment except a class whitelist. showPkFragment also schedules the relay
 * connection on the activity's event center.
 */
package com.talvavia.snake.online.main;

import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentRecord;
import com.talvavia.snake.model.entity.game.team.TeamOverData;
import com.talvavia.snake.module.olgame.drawProp.DrawPropFragment;
import com.talvavia.snake.module.olgame.fragmentbase.MatchFragment;
import com.talvavia.snake.module.olgame.matching.IMatchView;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.module.olgame.over.OGameOverFragment;
import com.talvavia.snake.module.olgame.show.ShowPkFragment;
import com.talvavia.snake.module.voice.game.SkGameVoiceManager;
import com.talvavia.snake.online.eventbus.event.CloseRewardEvent;
import com.talvavia.snake.online.main.ui.OGameLoadingFragment;
import com.talvavia.snake.online.robcoin.ui.RobCoinFragment;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.unity.widget.UnityContainerFragment;
import com.talvavia.snake.unity.widget.UnityInvisibleFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OGameUIController {
    public OGameView gameView;
    OGameActivity oGameActivity;
    // OGameLoading界面
    private OGameLoadingFragment oGameLoadingFragment;

    // OGameOver界面
    private OGameOverFragment oGameOverFragment;

    // RobCoin Fragment
    private RobCoinFragment robCoinFragment;

    FragmentManagerBase fragmentManagerBase;

    // 队伍匹配Fragment
    private IMatchView teamMatchingFragment;

    private ShowPkFragment showPkFragment;

    /**
     * Wall-clock milliseconds when the PK fragment was created. It keeps the relay connect at 3000
     * ms after that moment, even when showPkFragment runs again.
     */
    long showPKTime = 0;

    public OGameUIController(OGameActivity oGameActivity) {
        this.oGameActivity = oGameActivity;
        this.gameView = oGameActivity.gameView;
        this.fragmentManagerBase = oGameActivity.getFragmentManagerBase();
    }

    /**
     * Keeps MatchFragment, DrawPropFragment and both Unity fragments. Classes are compared
     * exactly, so a subclass of a kept class is still removed.
     */
    private void clearAllFragmentButMatchFragment() {
        // 清除所有fragment界面
        List<FragmentRecord> recordList = new ArrayList<>(getFragmentManagerBase().getFragmentRecords());
        for (int i = 0; i < recordList.size(); i++) {
            FragmentRecord curRecord = recordList.get(i);
            Class cls = curRecord.getFragmentClass();
            if (cls != MatchFragment.class
                    && cls != DrawPropFragment.class
                    && cls != UnityContainerFragment.class
                    && cls != UnityInvisibleFragment.class) {
                getFragmentManagerBase().remove(curRecord);
            }
        }
    }

    private void clearAllFragmentButMatching() {
        // 清除所有fragment界面
        EventBus.getDefault().post(new CloseRewardEvent());
        List<FragmentRecord> recordList = new ArrayList<>(getFragmentManagerBase().getFragmentRecords());
        for (int i = 0; i < recordList.size(); i++) {
            FragmentRecord curRecord = recordList.get(i);
            Class cls = curRecord.getFragmentClass();
            if (cls != MatchFragment.class
                    && cls != MatchingFloaterView.class
                    && cls != ShowPkFragment.class
                    && cls != UnityInvisibleFragment.class) {
                getFragmentManagerBase().remove(curRecord);
            }
        }
    }

    /**
     * 关闭加载界面
     */
    public void hideOGameLoadingFragment() {
        // Same pattern as the other hide methods: nothing happens when the field is null,
        // otherwise the fragment is removed and the field is cleared so isShowing-style checks
        // stay accurate.
        if (oGameLoadingFragment == null) {
            return;
        }
        getFragmentManagerBase().remove(oGameLoadingFragment);
        oGameLoadingFragment = null;
    }

    /**
     * 关闭结束界面
     */
    public void hideOGameOverFragment() {
        if (oGameOverFragment == null) {
            return;
        }
        getFragmentManagerBase().remove(oGameOverFragment);
        oGameOverFragment = null;
    }

    /**
     * 关闭robcoin界面
     */
    public void hideRobCoinFragment() {
        if (robCoinFragment == null) {
            return;
        }
        getFragmentManagerBase().remove(robCoinFragment);
        robCoinFragment = null;
    }

    public void hideShowPkFragment() {
        if (showPkFragment == null) {
            return;
        }

        getFragmentManagerBase().remove(showPkFragment);
        showPkFragment = null;
    }

    /**
     * 关闭组队匹配
     */
    public void hideTeamMatchingFragment() {
        if (teamMatchingFragment == null) {
            return;
        }

        getFragmentManagerBase().remove(teamMatchingFragment);
        teamMatchingFragment = null;
    }

    /**
     * 是否处于匹配成功展示页面
     */
    public boolean isTeamSuccessViewShow() {
        // Only the floating matching view can report match success; any other IMatchView, or none,
        // gives false.
        if (teamMatchingFragment != null
                && teamMatchingFragment instanceof MatchingFloaterView) {
            return ((MatchingFloaterView) teamMatchingFragment).isMatchSuccessShow();
        }
        return false;
    }

    /**
     * 匹配成功回调
     */
    public void postTeamMatchSuccess() {
        // Does nothing while the PK view is on screen. Otherwise it makes sure a matching view
        // exists, which also clears other fragments, then clears everything except the matching
        // views. Creation must come first because postStartGame is called on the field.
        if (isShowPKShow()) {
            return;
        }

        if (teamMatchingFragment == null) {
            showTeamMatchingFragment();
        }

        clearAllFragmentButMatching();

        // 匹配成功动画
        teamMatchingFragment.postStartGame();
    }

    public void showMatchFragment(int gameMode) {
        // Voice statistics are reset for every mode. Mode 18 then returns early, so the match
        // fragment is not shown and the audio-pop setting is left unchanged.
        SkGameVoiceManager.getInstance().resetVoiceStatics();
        if (gameMode == 18) {
            return;
        }
        MatchFragment.Show(oGameActivity, gameMode);

        oGameActivity.gameView.gameInfoView.setCanShowAudioPop(false);
    }

    /**
     * 显示加载界面
     */
    public OGameLoadingFragment showOGameLoadingFragment() {
        // An existing instance is reused, and show is called again even if it is already
        // displayed.
        if (oGameLoadingFragment == null) {
            oGameLoadingFragment = new OGameLoadingFragment(oGameActivity);
        }
        getFragmentManagerBase().show(oGameLoadingFragment);
        return oGameLoadingFragment;
    }

    public OGameOverFragment showOGameOverFragmentRobcoin() {
        // 显示gameover界面
        hideTeamMatchingFragment();
        // Robcoin passes rank 0 and the game's start_time; the team variant passes the given rank
        // and user_time.
        oGameOverFragment = OGameOverFragment.show(oGameActivity, oGameOverFragment, new TeamOverData(GameStatus.gameInfo.game_mode, 0, GameStatus.gameInfo.start_time));
        return oGameOverFragment;
    }

    public OGameOverFragment showOGameOverFragmentTeam(long user_time, int rank) {
        // 显示gameover界面
        hideTeamMatchingFragment();
        oGameOverFragment = OGameOverFragment.show(oGameActivity, oGameOverFragment, new TeamOverData(GameStatus.gameInfo.game_mode, rank, user_time));

        return oGameOverFragment;
    }

    public void showPkFragment() {
        // 统计动画开始
        GameStateReport.onShowPk(GameStatus.gameInfo.game_mode);
        // The PK report is sent even when playerDisInfo is empty. In that case the method returns
        // without showing the fragment and without scheduling the relay connect.
        if (CollectionUtil.isEmpty(GameStatus.gameInfo.playerDisInfo)) {
            return;
        }

        hideRobCoinFragment();
        hideTeamMatchingFragment();
        // A repeat call reuses the existing fragment and shortens the delay. For example, if the
        // fragment was created at time t and the call comes at t+1200, the delay is
        // 3000+t−(t+1200) = 1800 ms, so the connect still lands near t+3000. A first call waits
        // the full 3000 ms.
        boolean isShow = showPkFragment != null;
        if (!isShow) {
            showPKTime = System.currentTimeMillis();
            // The PK fragment receives its own copy of the player list, not the shared list in
            // GameStatus.
            this.showPkFragment = ShowPkFragment.show(oGameActivity, new ArrayList<>(GameStatus.gameInfo.playerDisInfo));
        }

        MainHandlerUtil.postDelay(() -> {
            // If the activity or its event center is gone when the timer fires, a perf event and a
            // toast are emitted instead of connecting.
            if (oGameActivity != null && oGameActivity.getEventCenter() != null) {
                oGameActivity.getEventCenter().initRelayConnect();
            } else {
                PerfStaticsUtil.onNormalEvent("CantConnectRelay_v2");
                ToastUtil.show("连接游戏服务器失败，请推出游戏重新进入。");
            }
        }, isShow ? (3000 + showPKTime - System.currentTimeMillis()) : 3000);
    }

    public RobCoinFragment showRobCoinFragment(boolean isHelping) {
        if (robCoinFragment == null) {
            robCoinFragment = new RobCoinFragment(oGameActivity, isHelping);
        }
        getFragmentManagerBase().show(robCoinFragment);
        return robCoinFragment;
    }

    /**
     * 显示组队匹配
     */
    public void showTeamMatchingFragment() {
        // Any existing matching view is removed first, so the null check below always creates a
        // new MatchingFloaterView and each call starts matching fresh. The cancel listener routes
        // a user cancel back to hideTeamMatchingFragment, which keeps the field in step.
        if (this.teamMatchingFragment != null) {
            hideTeamMatchingFragment();
        }
        if (teamMatchingFragment == null) {
            teamMatchingFragment = new MatchingFloaterView(oGameActivity);
            // 主动退出匹配
            teamMatchingFragment.setOnCancelMatchListener(this::hideTeamMatchingFragment);
        }
        // Other fragments are cleared before the matching view is shown; MatchFragment and the
        // Unity and draw-prop fragments are kept.
        clearAllFragmentButMatchFragment();
        getFragmentManagerBase().show(teamMatchingFragment);
    }

    public FragmentManagerBase getFragmentManagerBase() {
        return this.fragmentManagerBase;
    }

    public RobCoinFragment getRobCoinFragment() {
        return this.robCoinFragment;
    }

    public void hideMatchFragment() {
        FragmentHelper.hideFragment(oGameActivity, MatchFragment.class);
    }

    public boolean isMatchViewVisible() {
        return FragmentHelper.checkFragmentVisible(oGameActivity, MatchFragment.class);
    }

    public boolean isShowPKShow() {
        // True only when the fragment exists and reports itself shown, so a created but hidden PK
        // fragment counts as not showing.
        return showPkFragment != null && showPkFragment.isShown();
    }

    public void onGameStart() {
        oGameActivity.gameView.gameInfoView.setCanShowAudioPop(true);
    }
}
