/*
 * Shows the end-of-match result pages for team, clan-battle and robcoin modes as a queue of views.
 * show() displays the fragment and calls showOver, which records the game mode and time, fills
 * actionArray with the pages for that mode and starts loading. OGameOverDataHelper fetches the
 * results and reports back through loadSuccess or loadingFail. Each showNextView call, whether
 * from the wrapper or from a ShowNextEvent, removes the first queued action and adds its view,
 * reading the data the helper has stored. Events arrive only while the view is attached, since it
 * registers with EventBus on attach and unregisters on detach.
 */
package com.talvavia.snake.module.olgame.over;

import android.content.Context;

import com.talvavia.snake.helper.other.BackgroundVoice;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.entity.game.ActRewardInfo;
import com.talvavia.snake.model.entity.game.OlCupReward;
import com.talvavia.snake.model.entity.game.OlGameResultInfo;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.model.entity.game.team.TeamOverData;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.social.clan.ClanMatchInfoManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.internal.over.TeamOverFragmentWrapper;
import com.talvavia.snake.module.olgame.over.helper.OGameOverDataHelper;
import com.talvavia.snake.module.olgame.over.rankview.OGameScoreView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.reward.prop.PropRewardFragment;
import com.talvavia.snake.online.eventbus.event.ApiCommandEvent;
import com.talvavia.snake.online.eventbus.event.ReturnHomeEvent;
import com.talvavia.snake.online.robcoin.ui.RobCoinPerfermanceView;
import com.talvavia.snake.online.robcoin.ui.RobCoinRoundRankView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import gamemode.GameModeChecks;

public class OGameOverFragment extends TeamOverFragmentWrapper {
    /**
     * Page codes queued in actionArray and dispatched by the switch in showNextView; each must
     * stay distinct, but the numbers have no order meaning, since order comes from the queue.
     */
    private static final int action_clan_rank = 1;
    private static final int action_cup = 3;
    private static final int action_robcoin_perfermance = 6;
    private static final int action_robcoin_score = 7;
    private static final int action_team_rank = 2;
    private static final int action_team_score = 5;
    /**
     * Extra rows that OGameOverDataHelper appends to the server's robcoin ranking in guidance
     * games; while it is null nothing is added.
     */
    public static ArrayList<RobCoinRoundDetails> robcoinGuidanceFakeResults;
    protected int gameMode;
    protected OGameOverDataHelper overDataHelper;

    /**
     * Last command received in onApiCommend; sendRequest picks which result request to send from
     * it.
     */
    private int command_type;

    /**
     * Pending result pages, consumed from the front by showNextView; showTeam, showClan and
     * showRobcoin clear it before refilling, so only one mode's sequence is ever queued.
     */
    private ArrayList<Integer> actionArray = new ArrayList<>();
    BackgroundVoice backgroundVoice = new BackgroundVoice();
    private Context mContext;

    /**
     * The helper is given this fragment so its network callbacks can call loadSuccess and
     * loadingFail here.
     */
    public OGameOverFragment(Context context) {
        super(context);
        mContext = context;
        this.overDataHelper = new OGameOverDataHelper(this);
    }

    /**
     * The fragment is shown before showOver runs, so its pages are queued and loading starts on a
     * fragment that is already displayed.
     */
    public static OGameOverFragment show(Context context, TeamOverData overData) {
        OGameOverFragment fragment = new OGameOverFragment(context);
        FragmentUtil.show(context, fragment);
        fragment.showOver(overData);
        return fragment;
    }

    /**
     * Reuses an existing fragment, shown with its own context rather than the one passed in; a
     * null fragment falls back to creating a new one.
     */
    public static OGameOverFragment show(Context context, OGameOverFragment fragment, TeamOverData overData) {
        if (fragment != null) {
            FragmentUtil.show(fragment.getContext(), fragment);
            fragment.showOver(overData);
            return fragment;
        } else {
            return show(context, overData);
        }
    }

    /**
     * Shows the activity reward dialog when actRewardInfo has rewards; otherwise it hands the star
     * rewards to PropRewardFragment, so at most one of the two popups is opened per call.
     */
    private void checkShowActRewardDialog(OlGameResultInfo overData) {
        // 按照有什么道具奖励就显示什么奖励弹窗的策略
        if (overData == null) return;

        final ActRewardInfo rewardInfo = overData.actRewardInfo;
        if (rewardInfo == null || rewardInfo.rewardInfoList == null || rewardInfo.rewardInfoList.size() == 0) {
            // 没有主题活动奖励就看看有没有星星奖励
            PropRewardFragment.show(getContext(), overData.starryRewardEntities, null);
            return;
        }

        List<RewardInfo> rewards = rewardInfo.rewardInfoList;
        GeneralRewardView.show(getContext(), rewards, rewardInfo.desc);
    }

    @Override
    public void forceGetResult() {
        // Picks the request by mode: team-kind modes load qualify results, happy mode loads
        // robcoin results, and any other mode sends nothing.
        if (GameModeChecks.isTeamKindMode(gameMode)) {
            overDataHelper.sendGetQualifyRequest();
        } else if (GameModeChecks.isHappyMode(gameMode)) {
            overDataHelper.sendGetRobcoinRequest();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiCommend(ApiCommandEvent event) {
        LogUtils.i("666", "----->OGameOverView onApiCommend: " + event.command);
        command_type = event.command;
        // Command 19 goes straight to the error view; every other command is passed to sendRequest
        // without the fallback.
        if (command_type == 19) {
            showDataErrorView();
        } else {
            sendRequest(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so the subscribers
        // here fire only while the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRemoved(IFragmentLayoutManager fragmentLayoutManager) {
        super.onRemoved(fragmentLayoutManager);
        // Stops the background sounds started by the rank, performance and score pages when the
        // fragment leaves the layout.
        backgroundVoice.stopAll();
    }

    @Override
    public void onReturnHome() {
        EventBus.getDefault().post(new ReturnHomeEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNext(ShowNextEvent event) {
        showNextView();
    }

    /**
     * Commands 7 and 27 choose the request directly; any other command sends one only when isBack
     * is true, by falling back to the mode-based choice in forceGetResult.
     */
    private void sendRequest(boolean isBack) {
        // Score Data
        if (command_type == 7) {
            overDataHelper.sendGetQualifyRequest();
        } else if (command_type == 27) {
            overDataHelper.sendGetRobcoinRequest();
        } else if (isBack) {
            forceGetResult();
        }
    }

    public void setGameOverTime(int game_time, long startTime) {
        overDataHelper.setGameOverTime(game_time, startTime);
    }

    public void showClan() {
        // Clan battles add the clan rank page between the team rank and cup pages; the other three
        // match showTeam.
        actionArray.clear();
        actionArray.add(action_team_rank);
        actionArray.add(action_clan_rank);
        actionArray.add(action_cup);//段位动画
        actionArray.add(action_team_score);
    }

    @Override
    public void showNextView() {
        // An empty queue makes extra calls harmless no-ops.
        if (actionArray.size() == 0) {
            return;
        }
        // Because 0 is an int literal, the remove(int index) overload runs and the removed Integer
        // is unboxed for the switch.
        int action = actionArray.remove(0);
        switch (action) {
            case action_team_rank:
                showTeamRankView();
                break;
            case action_team_score:
                showTeamScoreView();
                break;
            case action_clan_rank:
                showClanRankView();
                //重置时间后强制刷新clanMatchInfo
                ClanMatchInfoManager.getInstance().lastServerTime = 0;
                ClanMatchInfoManager.getInstance().getData(true, null);
                break;
            case action_cup:
                showCupView();
                break;
            case action_robcoin_score:
                showRobcoinScoreView();
                break;
            case action_robcoin_perfermance:
                showRobcoinPerformanceView();
                break;
        }
    }

    public void showRobcoin() {
        actionArray.clear();
        actionArray.add(action_robcoin_perfermance);
        actionArray.add(action_robcoin_score);
    }

    public void showTeam() {
        actionArray.clear();
        actionArray.add(action_team_rank);
        actionArray.add(action_cup);//段位动画
        actionArray.add(action_team_score);
    }

    private void showClanRankView() {
        OClanRankView oClanRankView = new OClanRankView(mContext);
        addNextView(oClanRankView);
        oClanRankView.showRank(this.overDataHelper.mTeamResultInfo);
        backgroundVoice.play(2, true);
    }

    /**
     * With no cup rewards the cup page is skipped by going straight to the next queued action, so
     * the user never sees an empty page.
     */
    private void showCupView() {
        ArrayList<OlCupReward> cupRewards = this.overDataHelper.mTeamResultInfo.cupRewards;
        if (cupRewards == null || cupRewards.size() == 0) {
            showNextView();
        } else {
            OClanScoreView cupView = new OClanScoreView(mContext);
            addNextView(cupView);
            cupView.update(this.overDataHelper.mTeamResultInfo.cupClanInfo, this.overDataHelper.mSelfTeamRank);
        }
    }

    private void showOver(TeamOverData overData) {
        // Only team, team battle and happy modes queue pages; any other mode leaves actionArray as
        // it was.
        gameMode = overData.game_mode;
        setGameOverTime(overData.game_time, overData.start_time);
        if (GameModeChecks.isTeamMode(gameMode)) {
            this.showTeam();
        } else if (GameModeChecks.isTeamBattleMode(gameMode)) {
            this.showClan();
        } else if (GameModeChecks.isHappyMode(gameMode)) {
            this.showRobcoin();
        }
        // Loading starts only after the time is stored and the pages are queued, so the helper's
        // results always have a page sequence to feed.
        startLoading();
    }

    private void showRobcoinPerformanceView() {
        ArrayList<RobCoinRoundDetails> robcoinResults = overDataHelper.roundRankResult.robCoinRoundDetailses;
        for (RobCoinRoundDetails details : robcoinResults) {
            // Looks for the logged-in player's row; if none matches, no performance page is added.
            if (!details.uid.equals(LoginHelper.getUid())) continue;

            RobCoinPerfermanceView view = new RobCoinPerfermanceView(getContext());
            addNextView(view);
            // The row's index in the list, which is sorted by winCoin in guidance games, is passed
            // to the view with the details.
            view.update(robcoinResults.indexOf(details), details);
            backgroundVoice.play(2, true);
            break;
        }
    }

    private void showRobcoinScoreView() {
        RobCoinRoundRankView robcoinRankView = new RobCoinRoundRankView(mContext);
        robcoinRankView.update(this.overDataHelper.roundRankResult.robCoinRoundDetailses);

        // Leaving the robcoin rank page closes the whole fragment.
        robcoinRankView.setBackListener(() -> {
            finish();
        });
        // add view
        this.addNextView(robcoinRankView);
    }

    private void showTeamRankView() {
        // Without team rank info the error view replaces the rank page, and no reward dialog is
        // checked.
        if (this.overDataHelper.mTeamRankInfo == null) {
            showDataErrorView();
            return;
        }

        OTeamRankView rankView = new OTeamRankView(mContext);
        addNextView(rankView);

        backgroundVoice.play(2, true);

        rankView.showSelfTeamRank(this.overDataHelper.mTeamRankInfo,
                this.overDataHelper.mSelfTeamRank,
                this.overDataHelper.mTeamResultInfo.isShowLoseTips(),
                !this.overDataHelper.mTeamResultInfo.needShowStarPage());
        // 排名页加入后再在主线程检查奖励弹窗
        MainHandlerUtil.post(() -> checkShowActRewardDialog(overDataHelper.mTeamResultInfo));

    }

    protected void showTeamScoreView() {
        OGameScoreView teamScoreView = new OGameScoreView(mContext);
        // Closing the score page finishes the fragment; it is the last page queued for team and
        // clan battles.
        teamScoreView.registerCloseAction(this::finish);
        addNextView(teamScoreView);
        teamScoreView.setGameMode(gameMode);
        teamScoreView.setClanIdList(this.overDataHelper.olClanInfoList);
        teamScoreView.showGameOverUI(this.overDataHelper.scoreResultInfo);
        backgroundVoice.play(2, false);
    }
}
