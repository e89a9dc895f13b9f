/*
 * Shows the after-game result screen in two stages: a player ranking first, then a team ranking
 * with share and back actions. showGameOverUI stores the result and calls showPlayerRankView,
 * which matches each uid in topList against every team's players. If nothing matches it goes
 * straight to the team stage; otherwise the player view's finish callback shows a guard toast and
 * then the team stage. Only one rank view sits in the container at a time, because each show
 * method clears the container and nulls the other reference. The static start path skips the
 * player stage and shows a shared team result instead.
 */
package com.talvavia.snake.module.olgame.over.rankview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.OlScoreResultInfo;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.eventbus.UserDianzanEvent;
import com.talvavia.snake.model.eventbus.home.giftPlay.StopAllGiftEvent;
import com.talvavia.snake.model.manager.activity.PassCheckManager;
import com.talvavia.snake.module.olgame.over.GuardToastView;
import com.talvavia.snake.module.olgame.over.OGameDanmuView;
import com.talvavia.snake.module.olgame.over.helper.OGameScoreHelper;
import com.talvavia.snake.module.passcheck.icon.OGameOverPassIcon;
import com.talvavia.snake.net.tcp.api.match.GameApi;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.GameEndToMatchFragmentEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.ui.questionnaire.TeamNetQuestionnaireDialog;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import gamemode.GameModeChecks;

/**
 * 游戏结束后 展示的结算UI
 */
public class OGameScoreView extends FragmentLayoutWrapper implements OGameScoreTeamRankView.OnActionListener {

    /**
     * Values for openFrom. Only FromNone lets showPlayerRankView show the pass icon and lets
     * onBack go on to navigate after closing.
     */
    public static final int FromNone = 0; // 来自普通的游戏结算
    public static final int FromShare = 1; // 来自消息分享的查看结算
    public static final int FromRecord = 2; // 来自消息站的查看结算

    private OGameDanmuView danmakuContainer;
    private FrameLayout rankViewContainer;
    private OGameOverPassIcon passIcon;

    private OGameScoreTeamRankView teamRankView;
    private OGameScorePlayerRankView playerRankView;

    /**
     * Set only by showGameOverFirstUI. showPlayerRankView, showGameOverSecondUI and both share
     * actions read it, so it must be set before they run.
     */
    protected OlScoreResultInfo scoreResultInfo;
    /**
     * Never null. setClanIdList copies into it, and onShareClan sends it with the team scores.
     */
    protected List<OlCupClanInfo> olClanInfoList = new ArrayList<>();

    private int gameMode;
    private int openFrom = FromNone;

    /**
     * Lets onShareClan send the clan score message at most once for each view instance.
     */
    private boolean isSent; // 是否发送过结算
    private Runnable closeTask; // 关闭时的回调

    /**
     * Opens the panel for a result shared in a message. It sets openFrom before building the team
     * view, so the view is built in share mode, and then hands itself to FragmentUtil.
     */
    public static void start(Context context, ArrayList<TeamScoreInfo> teamScoreInfos,
                             int selfTeamRank, String shareScoreMsg, boolean isDoubleTeam) {
        OGameScoreView scoreView = new OGameScoreView(context);
        scoreView.openFrom = FromShare;
        scoreView.showTeamRankViewForShare(teamScoreInfos, selfTeamRank, shareScoreMsg, isDoubleTeam);
        FragmentUtil.show(context, scoreView);
    }

    private void showTeamRankViewForShare(ArrayList<TeamScoreInfo> teamScoreInfos, int selfTeamRank, String shareScoreMsg, boolean isDoubleTeam) {
        showTeamRankView();
        teamRankView.showGameOverUI(teamScoreInfos, selfTeamRank, shareScoreMsg, isDoubleTeam, FromShare);
    }

    public OGameScoreView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.ol_game_over_view, this);
        danmakuContainer = findViewById(R.id.danmaku_container);
        rankViewContainer = findViewById(R.id.rank_view_container);
        passIcon = findViewById(R.id.game_over_pass_check_icon);

    }

    /**
     * Outside race athletics, a player in a group asks the server to make the group ready, and any
     * other player exits the game. In race athletics neither call is made. After that, gift
     * playback is stopped and the panel finishes.
     */
    protected void closeSelf() {
        if (!GameStatus.gameInfo.isGameRaceAthletics() && GameStatus.isInGroup()){
            GroupApi.startGroupReady(GameStatus.groupInfo.getGroup_id());
        } else if (!GameStatus.gameInfo.isGameRaceAthletics()){
            GameApi.exitGame(0,null);
        }

        EventBus.getDefault().post(new StopAllGiftEvent(0));
        finish();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means onUserDianzan only receives
        // events while the view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The registered task runs after the panel has finished. Only the last action passed to
        // registerCloseAction is kept.
        if (closeTask != null) {
            closeTask.run();
        }
    }

    @Override
    public boolean onBackPress() {
        // 战果没展示完 禁止返回键
        if (teamRankView == null) {
            return true;
        }
        return super.onBackPress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDianzan(UserDianzanEvent event) {
        Activity activity = ContextUtil.scanActivity(getContext());
        // No danmu is shown once the hosting activity is gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            danmakuContainer.showDanmu(event);
        }
    }

    /**
     * 公会的此局游戏结束时 给服务器的公会信息
     * 用于记录 最后发送结算信息的时候
     *
     * @param olClanInfoList 公会赛公会信息
     */
    public void setClanIdList(List<OlCupClanInfo> olClanInfoList) {
        // Clearing first makes each call replace the list instead of appending to it. Passing null
        // just empties it.
        this.olClanInfoList.clear();
        if (olClanInfoList != null) {
            this.olClanInfoList.addAll(olClanInfoList);
        }
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setGameMode(int gameMode, int openFrom) {
        this.gameMode = gameMode;
        this.openFrom = openFrom;
    }

    public void registerCloseAction(Runnable closeAction) {
        this.closeTask = closeAction;
    }

    /**
     * 展示 + 飘队友
     */
    public void showGameOverUI(OlScoreResultInfo olScoreResultInfo) {
        showGameOverFirstUI(olScoreResultInfo);
    }

    public void showGameOverFirstUI(OlScoreResultInfo scoreResultInfo) {
        this.scoreResultInfo = scoreResultInfo;
        showPlayerRankView();
    }

    protected void showGameOverSecondUI() {
        showTeamRankView();
        // Draws the team ranking from the stored result. In mode 5 it also opens the network
        // questionnaire dialog on top.
        teamRankView.showGameOverUI(scoreResultInfo.teamScoreInfos, scoreResultInfo.selfTeamRank, scoreResultInfo.isDoubleTeam, gameMode, openFrom);
        if (GameModeChecks.isMode5(gameMode)) {
            TeamNetQuestionnaireDialog.show(getContext());
        }
    }

    // 玩家排行
    public void showPlayerRankView() {
        rankViewContainer.removeAllViews();

        // Nulling this puts onBackPress back into blocking mode for the player stage.
        teamRankView = null;

        // A player view is created only when none exists, and showTeamRankView nulls it, so coming
        // back from the team stage builds a new one.
        if (playerRankView == null) {
            playerRankView = new OGameScorePlayerRankView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rankViewContainer.addView(playerRankView, params);
        }

        // The three lists stay parallel, so the same index describes one player. For example, with
        // topList ["a","b"], where "a" is in team index 0 and "b" in team index 2, ranks becomes
        // [1,3]. A uid that matches in no team adds nothing.
        List<Integer> ranks = new ArrayList<>();
        List<TeamScoreInfo> teamInfos = new ArrayList<>();
        List<OlGamerScore> gamerScores = new ArrayList<>();
        for (String uid : scoreResultInfo.topList) {
            for (int i = 0; i < scoreResultInfo.teamScoreInfos.size(); i++) {
                TeamScoreInfo teamScoreInfo = scoreResultInfo.teamScoreInfos.get(i);
                for (OlGamerScore gamerInfo : teamScoreInfo.userInfos) {
                    if (StringUtil.equal(uid, gamerInfo.uid)) {
                        ranks.add(i + 1);
                        teamInfos.add(teamScoreInfo);
                        gamerScores.add(gamerInfo);
                    }
                }
            }
        }

        // If no top player is found, the player stage is skipped, along with the guard toast and
        // the pass icon update.
        if (ranks.size() == 0) {
            showGameOverSecondUI();
            return;
        }

        // The callback runs when the player view is done: it shows the guard toast and then moves
        // on to the team stage.
        playerRankView.setData(ranks, teamInfos, gamerScores,
                scoreResultInfo.selfTeamRank, () -> {
                    GuardToastView.show(getContext(), scoreResultInfo.guardUserList, scoreResultInfo.care, scoreResultInfo.cp);
                    showGameOverSecondUI();
                });

        // This reads the game mode from GameStatus, not the gameMode field, and requires a normal
        // game end rather than a shared or record view.
        boolean showPassIcon = PassCheckManager.getInstance().gameModeExpOpened(GameStatus.gameInfo.game_mode) && openFrom == FromNone;
        passIcon.setVisibility(showPassIcon ? View.VISIBLE : View.GONE);

    }

    // 团队排行
    public void showTeamRankView() {
        rankViewContainer.removeAllViews();

        playerRankView = null;

        if (teamRankView == null) {
            teamRankView = new OGameScoreTeamRankView(getContext());
            // Routes the team view's back and share actions to onBack, onShareClan and
            // onShareOther in this class.
            teamRankView.setOnActionListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            rankViewContainer.addView(teamRankView, params);
        }
    }

    @Override
    public void onBack(OGameScoreTeamRankView teamRankView) {
        // Always closes first. Navigation then happens only for a normal game end outside mode 24.
        closeSelf();

        // 来自于消息的结算面板
        if (openFrom != FromNone) {
            return;
        }

        if (GameModeChecks.isMode24(gameMode)) {
            return;
        }

        Activity activity = ContextUtil.scanActivity(getContext());

        // When the host is OGameActivity it switches group screens in place; otherwise it starts
        // OGameActivity for the current game mode.
        if (activity != null && activity instanceof OGameActivity) {
            if (GameStatus.gameInfo.isGameModeClan()) {
                ((OGameActivity) activity).onShowGroup(6);
            } else {
                ((OGameActivity) activity).onShowGroup(5);
                // Posted sticky, so a match fragment that registers later still receives it.
                EventBus.getDefault().postSticky(new GameEndToMatchFragmentEvent());
            }
        } else {
            OGameActivity.go(getContext(), GameStatus.gameInfo.game_mode);
        }
    }

    @Override
    public void onShareClan() {
        if (!isSent) {
            // Sends the team scores together with the clan list stored by setClanIdList, then sets
            // the flag so a second tap only shows a toast.
            OGameScoreHelper.sendClanScoreMsg(scoreResultInfo.teamScoreInfos, olClanInfoList, scoreResultInfo.isDoubleTeam);
            isSent = true;
            ToastUtil.show("分享成功");
        } else {
            ToastUtil.show("您已分享过成绩");
        }
    }

    @Override
    public void onShareOther() {
        // Unlike the clan share, this has no guard and shares again on every call.
        OGameScoreHelper.shareScore(getContext(), scoreResultInfo.teamScoreInfos,
                scoreResultInfo.selfTeamRank, gameMode);
    }
}
