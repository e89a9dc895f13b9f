/*
 * Fetches and prepares end-of-match data for an OGameOverFragment and tells it whether loading
 * succeeded or failed. sendGetQualifyRequest loads team and clan results with up to three retries,
 * then works out MVP flags, per-team totals and the player's own team rank into public fields the
 * fragment reads. sendGetRobcoinRequest stores the robcoin round ranking and merges in guidance
 * rows when needed. setGameOverTime should run before a team result arrives, because
 * calculateTeamScore copies the stored time string and start time into each team entry and the
 * voice statistics use the raw game time.
 */
package com.talvavia.snake.module.olgame.over.helper;

import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.OlCupReward;
import com.talvavia.snake.model.entity.game.OlGameResultInfo;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.OlScoreResultInfo;
import com.talvavia.snake.model.entity.game.OlTeamRankInfo;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.over.OGameOverFragment;
import com.talvavia.snake.module.voice.game.SkGameVoiceManager;
import com.talvavia.snake.net.http.api.ScoreApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.olteam.OlTeamQualifyHandler;
import com.talvavia.snake.net.http.handler.robcoin.RobCoinRoundResultHandler;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.robcoin.ORobcoinRender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OGameOverDataHelper {
    /**
     * Formatted game time copied into every TeamScoreInfo; the raw value below goes to the voice
     * statistics.
     */
    private String gameTimeString;
    private long gameTimeValue;
    private OGameOverFragment gameOverFragment;

    /**
     * 1-based rank of the team holding the logged-in player, found by calculateTeamScore; it stays
     * 1 if the player is in no group.
     */
    public int mSelfTeamRank;
    public OlTeamRankInfo mTeamRankInfo;
    /**
     * Created up front so the constructor can set isDoubleTeam before any result arrives; later
     * fields are filled in place.
     */
    public OlScoreResultInfo scoreResultInfo = new OlScoreResultInfo();
    //team send request
    public OlGameResultInfo mTeamResultInfo = new OlGameResultInfo();
    /**
     * Stays null, or keeps its last value, unless a result carries a non-empty clanRankArray.
     */
    public List<OlCupClanInfo> olClanInfoList;
    public RobCoinRoundResultHandler.RoundRankResult roundRankResult = new RobCoinRoundResultHandler.RoundRankResult();
    private long start_time;

    public OGameOverDataHelper(OGameOverFragment gameOverFragment) {
        this.gameOverFragment = gameOverFragment;
        scoreResultInfo.isDoubleTeam = GameStatus.lastGameInfo.isDoubleTeam();
    }

    /**
     * Marks each cup reward entry as MVP or not, overwriting any earlier flag.
     */
    private void calculateClanMvp(ArrayList<OlCupReward> cupRewards, ArrayList<String> mvp_uids) {
        for (OlCupReward userInfo : cupRewards) {
            userInfo.isMvp = isMvpUser(mvp_uids, userInfo.uid);
        }
    }

    //计算team数据
    private void calculateTeamScore(ArrayList<ArrayList<OlGamerScore>> gamerScoreArrays, ArrayList<String> mvp_uids) {
        // Clearing first keeps repeated results from adding entries on top of old ones.
        scoreResultInfo.teamScoreInfos.clear();
        mSelfTeamRank = 1;
        String myUid = LoginHelper.getUid();
        // Always builds exactly three team entries; when the result has fewer groups, the extra
        // entries keep only the time fields and their default totals.
        for (int i = 0; i < 3; ++i) {
            TeamScoreInfo teamScoreInfo = new TeamScoreInfo();
            teamScoreInfo.game_time_str = gameTimeString;
            // The start time is divided by 1000, so 1,700,000 becomes 1,700.
            teamScoreInfo.game_start_time = start_time / 1000;
            scoreResultInfo.teamScoreInfos.add(teamScoreInfo);

            if (i >= gamerScoreArrays.size())
                continue;

            ArrayList<OlGamerScore> userScoreArray = gamerScoreArrays.get(i);
            int len = userScoreArray.size();
            int total_score = 0;
            int team_index = 0;
            for (int j = 0; j < len; ++j) {
                OlGamerScore userInfo = userScoreArray.get(j);
                // A team's total is the sum of its players' length values, e.g. 120 and 80 give
                // 200.
                total_score += userInfo.length;
                if (j == 0) {
                    // The team index comes from the first player's team_id only, so every player
                    // in a group is taken to share it.
                    team_index = GameStatus.gameInfo.getTeamIndexByBid(userInfo.team_id);
                }
                // Group position sets the rank: finding the player in the group at index 1 gives
                // rank 2.
                if (myUid.equals(userInfo.uid))
                    mSelfTeamRank = i + 1;

                userInfo.isMvp = isMvpUser(mvp_uids, userInfo.uid);
            }

            teamScoreInfo.total_score = total_score;
            teamScoreInfo.team_index = team_index;
            teamScoreInfo.userInfos = userScoreArray;
        }

        scoreResultInfo.selfTeamRank = mSelfTeamRank;
    }

    /**
     * Linear search of the MVP uid list; an empty list gives false.
     */
    private boolean isMvpUser(ArrayList<String> mvp_uids, String uid) {
        for (int i = 0, len = mvp_uids.size(); i < len; ++i) {
            if (uid.equals(mvp_uids.get(i))) return true;
        }
        return false;
    }

    public void sendGetRobcoinRequest() {
        ScoreApi.getRoundResult(new BaseHandler.Callback<RobCoinRoundResultHandler.RoundRankResult>() {
            @Override
            public void onFail(String msg) {
                CrashLog.logException(new Exception("team_over 获取赏金模式结果失败 msg = " + msg));

                loadDataFail();
            }

            @Override
            public void onSuccess(RobCoinRoundResultHandler.RoundRankResult object, String msg) {
                // The fragment's views read this reference, so rows added to object below also
                // show up through roundRankResult.
                roundRankResult = object;

                // 引导局加入假数据，并按赢得的金币排序
                ArrayList<RobCoinRoundDetails> robcoinGuidanceFakeResults = OGameOverFragment.robcoinGuidanceFakeResults;
                if (ORobcoinRender.isGuidanceGame && robcoinGuidanceFakeResults != null) {
                    object.robCoinRoundDetailses.addAll(robcoinGuidanceFakeResults);
                    // Sorts by winCoin from highest to lowest, e.g. 30, 50, 10 become 50, 30, 10,
                    // so guidance rows land in rank order among the real ones.
                    Collections.sort(roundRankResult.robCoinRoundDetailses, (o1, o2) -> o2.winCoin - o1.winCoin);
                }

                loadDataSuccess();
            }
        });

        // 本地赏金数据为空时同步
        if (RobCoinManager.getInstance().isDataEmpty()) RobCoinManager.getInstance().syncData();
    }

    // 设置结束时间
    public void setGameOverTime(int gameTime, long startTime) {
        this.gameTimeValue = gameTime;
        this.gameTimeString = GameTypeUtil.getTimeString(gameTime);
        this.start_time = startTime;
    }

    private void loadDataFail() {
        gameOverFragment.loadingFail();
    }

    private void loadDataSuccess() {
        gameOverFragment.loadSuccess();
    }

    public void sendGetQualifyRequest() {
        ScoreApi.getTeamQualify(new OlTeamQualifyHandler.Callback() {
            // Retry budget held by the callback itself, so each sendGetQualifyRequest call starts
            // again at 3.
            int count = 3;

            @Override
            public void onFail(String msg) {
                // Failures 1 to 3 each lower the count and retry; the fourth failure, with count
                // at 0, reports loadDataFail, so at most four requests are made. Both paths log
                // the error with the remaining count.
                if (count > 0) {
                    --count;
                    new PerfStaticsUtil.EventBuilder()
                            .eventId("GameResultScore")
                            .addParam("msg", String.valueOf(msg))
                            .addParam("retry_count", String.valueOf(count))
                            .excute();
                    MainHandlerUtil.postDelay(() -> {
                        // The same callback object is passed again, so the lowered count carries
                        // over to the next attempt.
                        ScoreApi.getTeamQualify(this);
                    }, 100);
                } else {
                    new PerfStaticsUtil.EventBuilder()
                            .eventId("GameResultScore")
                            .addParam("msg", String.valueOf(msg))
                            .addParam("retry_count", String.valueOf(count))
                            .excute();
                    loadDataFail();
                }
            }

            @Override
            public void onSuccess(OlGameResultInfo object) {
                mTeamResultInfo = object;
                mTeamRankInfo = object.teamRankInfo;
                // Adds the rank info's snakeCoin to the player through LoginHelper as soon as the
                // result arrives.
                LoginHelper.addColorfulBean(mTeamRankInfo.snakeCoin);

                //处理mvp
                if (mTeamResultInfo.cupRewards.size() > 0)
                    calculateClanMvp(mTeamResultInfo.cupRewards, object.teamRankInfo.mMVPUids);

                mTeamResultInfo.cupClanInfo.cupTips = mTeamResultInfo.tips;
                mTeamResultInfo.cupClanInfo.cupMembers = mTeamResultInfo.cupRewards;

                if (mTeamResultInfo.clanRankArray != null && mTeamResultInfo.clanRankArray.size() > 0) {
                    olClanInfoList = mTeamResultInfo.clanRankArray;
                }

                scoreResultInfo.care = mTeamResultInfo.care;
                scoreResultInfo.cp = mTeamResultInfo.cp;
                scoreResultInfo.guardUserList = object.guardUserList;
                scoreResultInfo.topList = object.top_list;

                // Team totals and mSelfTeamRank must be ready before loadDataSuccess, because the
                // fragment's pages read them once loading succeeds.
                calculateTeamScore(mTeamResultInfo.gamerScoreArray, object.teamRankInfo.mMVPUids);

                loadDataSuccess();

                //评价音效，统计评价
                SkGameVoiceManager.getInstance().staticGameVoice(mSelfTeamRank, gameTimeValue);
            }
        });
    }
}
