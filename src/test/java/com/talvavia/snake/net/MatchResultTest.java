package com.talvavia.snake.net;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.ScoreApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.robcoin.RobCoinRoundResultHandler;
import com.talvavia.snake.net.tcp.api.game.RelayApi;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.entity.RobCoinReportInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.stubserver.StubServers;

import android.util.SparseIntArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** Match over (J5), happy mode: the coins the app reports to the relay come back as the round result (the team result: OGameOverFragmentTest). */
// the whole app start runs once per JVM; TestSupport.startNetParts wires the network layer
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MatchResultTest {
    private final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    private StubServers servers;

    @After
    public void leave() {
        match.close();
        servers.stop();
    }

    /** Logs in as visitor, matches, and binds to the relay room; our snake is left in GameStatus. */
    private void inRoom() throws Exception {
        servers = TestSupport.startServers();
        TestSupport.startNetParts();
        TestSupport.loginVisitor();
        match.connect();
        match.joinRoom(match.startMatch(RuntimeEnvironment.getApplication()), new TestSupport.Room());
    }

    @Test
    public void reportedCoinsComeBackAsTheHappyModeResult() throws Exception {
        inRoom();
        AtomicReference<Object> result = new AtomicReference<>();
        // the happy game's end: our snake's coins reported to the relay, then the over page's query
        OSnakeInfo snake = new OSnakeInfo();
        snake.uid = LoginHelper.getUid();
        snake.propEatCount = new SparseIntArray();
        snake.coin = 500;
        snake.robcoinInitCoin = 100;
        snake.reliveCount = 2;
        snake.killNum = 4;
        snake.maxCoinEver = 700;
        // it ate two increase props and one accelerate prop
        snake.doEatIncrease();
        snake.doEatIncrease();
        snake.doEatAccelerate();
        OSnakeInfo[] thieves = new OSnakeInfo[OGameConfig.ol_steal_coin_snake_count];
        for (int i = 0; i < thieves.length; i++) thieves[i] = new OSnakeInfo();
        RobCoinReportInfo report = new RobCoinReportInfo(new OSnakeInfo[]{snake}, thieves);
        RelayApi.reportRobCoinScore(0, report);
        TestSupport.await("happy mode result", 20000, () -> {
            if (result.get() == null || result.get() instanceof String) {
                result.set(0);
                ScoreApi.getRoundResult(new BaseHandler.Callback<RobCoinRoundResultHandler.RoundRankResult>() {
                    @Override
                    public void onSuccess(RobCoinRoundResultHandler.RoundRankResult info, String msg) {
                        result.set(info);
                    }

                    @Override
                    public void onFail(String msg) {
                        result.set(msg);
                    }
                });
            }
            return result.get() instanceof RobCoinRoundResultHandler.RoundRankResult;
        });

        RobCoinRoundDetails mine = ((RobCoinRoundResultHandler.RoundRankResult) result.get()).robCoinRoundDetailses.get(0);
        assertEquals(snake.uid, mine.uid);
        assertEquals(200, mine.winCoin);
        assertEquals(700, mine.maxCoin);
        assertEquals(2, mine.lifeNum);
        assertEquals(4, mine.killNum);
        // the report tallies the props it ate as key, count pairs: increase under 3, accelerate under 4
        GamePackets.rq_reportScore.Builder sent = GamePackets.rq_reportScore.newBuilder();
        report.fillSnakeReport(sent, false);
        assertEquals(Arrays.asList(3, 2, 4, 1), sent.getItemScores(0).getItemScoreList());
    }
}
