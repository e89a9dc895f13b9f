/*
 * Exercises the endless-game rewards for a player whose new-player meetup is finished. afterAGame
 * marks each meetup milestone taken on the stub account, uploads an endless length and returns the
 * endless reward info from the answer. take claims one reward through EndlessRewardManager and
 * turns the result into null or an error text. The tests cover claiming free and diamond-priced
 * rewards and a second claim being refused. They also check the reward page's bar labels, and that
 * a reward the server converts is credited as its converted items.
 */
package com.talvavia.snake.module.reward.endlessreward;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.model.entity.game.EndlessRewardInfo;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.module.reward.endlessreward.ui.EndlessRewardFragment;
import com.talvavia.snake.module.reward.endlessreward.ui.EndlessRewardProgressBar;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The endless rewards (activity_config.endless_game_reward) that follow the new-player meetup, by the endless lengths uploaded. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EndlessRewardManagerTest extends TestSupport.WithServersFreshStart {

    /** A player past its meetup (each milestone taken) after an endless game of length: the endless rewards the answer carries. */
    private static EndlessRewardInfo afterAGame(int length) {
        // Config must be fetched and the endless reward config valid before any score upload, or
        // the answer would not carry endless rewards.
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.fetchConfig();
        TestSupport.waitFor(() -> ActivityConfig.getConfig() != null && ActivityConfig.getConfig().endlessRewardConfig.isValid());
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        // Marking milestones 11, 12 and 21 taken on the server ends the meetup, so the game answer
        // carries endless rewards instead of meetup progress.
        me.taken.add("meetup:11");
        me.taken.add("meetup:12");
        me.taken.add("meetup:21");
        OffGameScoreInfo score = TestSupport.endlessScore(length);
        assertNull("the meetup is over", score.newMeetupInfoList);
        return score.endlessRewardInfo;
    }

    /** Takes reward id of info for diamonds (0: free): null, or the error the app got. */
    private static String take(TestSupport.Host host, EndlessRewardInfo info, int id, int diamonds) {
        EndlessRewardInfo.TaskInfo task = new EndlessRewardInfo.TaskInfo();
        task.id = id;
        AtomicReference<String> done = new AtomicReference<>();
        // Success is stored as an empty string and failure as the error message. The await below
        // then waits until either arrives, and the empty string is mapped back to null on return.
        EndlessRewardManager.getRewardFromServer(host, info, task, diamonds).subscribe(ok -> done.set(""), e -> done.set(e.getMessage()));
        TestSupport.await("endless_reward/take", 20000, () -> done.get() != null);
        return done.get().isEmpty() ? null : done.get();
    }

    @Test
    public void aReachedRewardIsTakenOnceFreeOrForItsDiamonds() {
        EndlessRewardInfo info = afterAGame(600);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        int coins = me.snakeCoin;
        int appCoins = LoginHelper.getColorfulBeanNum();

        assertNull(take(host, info, 1, 0)); // length 200: 50 snake coins, free
        // The claim updates the passed info object in place, setting the task's state to 1.
        assertEquals(1, info.getTaskInfoById(1).state);
        assertEquals(coins + 50, me.snakeCoin);
        assertEquals("the app counts them as snake coins too", appCoins + 50, LoginHelper.getColorfulBeanNum());
        // A second claim of the same reward fails, and the error text is returned.
        assertEquals("奖励不可领取", take(host, info, 1, 0));

        assertNull(take(host, info, 2, 30)); // length 500: 300 snake coins for 30 diamonds
        // The account started at 100 diamonds, so the 30-diamond reward leaves 70 on both the
        // server and the app.
        assertEquals(70, me.diamond);
        assertEquals(70, LoginHelper.getDiamond());
        // Snake coins rose by 50 from reward 1 and 300 from reward 2, 350 in all.
        assertEquals(coins + 350, me.snakeCoin);
        // A short game of length 10 is uploaded only to get a fresh answer from the server.
        assertEquals("the server keeps both taken", 1, TestSupport.endlessScore(10).endlessRewardInfo.finish);
    }

    @Test
    public void theRewardPageAfterAnEndlessGameMarksEachRewardsLengthOnItsBar() {
        // Only endlessRewardInfo is set on this locally built score, which is all the page is
        // given.
        OffGameScoreInfo score = new OffGameScoreInfo();
        score.endlessRewardInfo = afterAGame(300);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // as the popups after an endless game open it (NewPlayerPopupLogic)
        EndlessRewardFragment.show(host, score, null);
        TestSupport.settle();
        EndlessRewardProgressBar bar = TestSupport.find(host.getWindow().getDecorView(), EndlessRewardProgressBar.class);
        // 200 and 500 are the lengths of the two configured rewards. A game of 300 sits between
        // them, and both marks appear on the bar.
        assertNotNull(TestSupport.findText(bar, "200"));
        assertNotNull(TestSupport.findText(bar, "500"));
        assertNotNull("each reward's cell names it", TestSupport.findText(host.getWindow().getDecorView(), "300蛇币"));
    }

    @Test
    public void aRewardTheServerConvertedIsSavedAsItsConvertItems() throws Exception {
        EndlessRewardInfo info = afterAGame(600);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        int appCoins = LoginHelper.getColorfulBeanNum();
        // a time-limited skin that the server gives as 100 snake coins instead
        try (AutoCloseable converted = TestSupport.answering(servers, "endless_reward/take",
                "{\"reward_list\":[{\"type\":3,\"skin_id\":2,\"num\":1,\"use_info\":\"86400\","
                        + "\"convert\":[{\"type\":23,\"skin_id\":0,\"num\":100}]}]}")) {
            assertNull(take(host, info, 1, 0));
        }
        // The app's snake coin count rises by exactly the converted 100.
        assertEquals(appCoins + 100, LoginHelper.getColorfulBeanNum());
    }
}
