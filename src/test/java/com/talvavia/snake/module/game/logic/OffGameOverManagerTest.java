/*
 * Sends end-of-game scores to the server and checks both the server's reply and the best scores
 * the app keeps in UserScoreRepo. Each test begins after permission, a visitor login and a config
 * load. The first test ranks two endless scores against a rival's 900, which is put straight into
 * the server. The second makes the server answer with rank 0 and checks that the stored best
 * stays. The third uploads a life-mode result through OffGameOverManager and reads coins, helmets
 * and the server's best score from the reply and the account.
 */
package com.talvavia.snake.module.game.logic;

import com.talvavia.snake.model.entity.game.OffGameScoreInfoLife;
import com.talvavia.snake.model.storage.UserScoreRepo;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.SendExciteScoreHandler;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Score uploads at a game's end (top_list_v2/update_score, update_excite_score) and what the app keeps of the answer. */
@RunWith(RobolectricTestRunner.class)
public class OffGameOverManagerTest extends TestSupport.WithServersFreshStart {
    @Before
    public void login() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}"); // as the home screen loads it
    }

    @Test
    public void anEndlessScoreIsRankedAmongTheScoresTheServerHolds() {
        // another player has already sent 900 in endless
        StubAccounts.Account rival = servers.accounts.login("visitor:rival", 1);
        // The rival's upload goes directly to the server's handler with the rival's own uid and
        // sid, so the app's logged-in player is untouched; game_mode 1 is the endless mode from
        // the comment above.
        Map<String, String> rq = new HashMap<>();
        rq.put("uid", rival.uid);
        rq.put("sid", rival.sid);
        rq.put("game_mode", "1");
        rq.put("length", "900");
        servers.api.answer("top_list_v2/update_score", rq);

        // 400 is below the rival's 900, so it ranks 2; 1200 beats 900, so it ranks 1.
        assertEquals("2", TestSupport.endlessScore(400).rank);
        // The local best already holds 400 right after the first upload.
        assertEquals(400, UserScoreRepo.maxEndlessLength);
        assertEquals("1", TestSupport.endlessScore(1200).rank);
        // the profile fetch that the first best sent may answer after this upload; the next one brings this best
        TestSupport.waitFor(() -> UserScoreRepo.maxEndlessLength == 1200);
        assertEquals(1200, UserScoreRepo.maxEndlessLength);
    }

    @Test
    public void anUploadTheServerDidNotRankKeepsTheRecord() throws Exception {
        // Read before the upload, so the check compares against whatever the earlier steps left
        // behind.
        long before = UserScoreRepo.maxEndlessLength;
        try (AutoCloseable zero = TestSupport.answering(servers, "top_list_v2/update_score", "{\"rank\":\"0\"}")) {
            // before + 500 is certain to exceed the record, so only the rank of 0 can explain why
            // it is not kept.
            assertEquals("0", TestSupport.endlessScore((int) before + 500).rank);
        }
        assertEquals(before, UserScoreRepo.maxEndlessLength);
    }

    @Test
    public void aLifeModeScoreBringsBackTheCoinsAndHelmetsLeft() {
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        // The account starts with 3 helmets on the server, and the reply below is expected to
        // report 2 of them left.
        me.addItem(ApiStubServer.TYPE_PROP, ApiStubServer.HELMET, 3);
        AtomicReference<Object> result = new AtomicReference<>();
        // The arguments are passed as given; 1500 reappears below as the server's best score and
        // 25 as the app's gold coins.
        com.talvavia.snake.agame.over.OffGameOverManager.updateScore(300, 4, 1500, 3, 0, 0, 0, 25, 1, 1, 60,
                com.talvavia.snake.agame.over.OffGameOverManager.UPDATE_SCORE_NORMAL, new SendExciteScoreHandler.Callback() {
                    @Override
                    public void onSuccess(OffGameScoreInfoLife info) {
                        result.set(info);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        result.set(errMsg);
                    }
                });
        TestSupport.waitFor(() -> result.get() != null);
        assertTrue("uploaded: " + result.get(), result.get() instanceof OffGameScoreInfoLife);
        assertEquals(25, LoginHelper.getGoldCoin());
        assertEquals(2, ((OffGameScoreInfoLife) result.get()).remain_helmet);
        assertEquals(1500, (int) me.bestScore.get(8));
    }
}
