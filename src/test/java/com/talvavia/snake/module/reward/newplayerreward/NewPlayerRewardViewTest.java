/*
 * Tests the new-player meetup page. An empty meetup list shows nothing and returns false. A built
 * seven-day meetup opens the page without running the next-popup callback, and back closes it and
 * runs the callback once. With the real config, a first endless game of 150 reaches the first
 * milestone. The guide and detail pages then claim it once, crediting 100 snake coins on the
 * server and in the app and showing the reward popup. The next game's answer shows the milestone
 * as taken.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.view.View;

import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.model.entity.game.NewMeetupInfo;
import com.talvavia.snake.model.entity.game.NewMeetupInfoItem;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewPlayerRewardViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theMeetupPageOpensForAnOpenMeetupAndBackGoesOnToTheNextPopup() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        AtomicInteger next = new AtomicInteger();
        // An empty list returns false, and the callback is not run either: next is still 0 at the
        // later check.
        assertFalse(NewPlayerRewardView.showNewPlayerRewardView(host, new ArrayList<>(), next::incrementAndGet));

        // a seven-day meetup after an offline game, as the game-over answer carries it
        NewMeetupInfoItem meetup = new NewMeetupInfoItem();
        // The page needs only a progress with its act id, day count, length and an empty task list
        // to open.
        meetup.button_msg = "continue";
        meetup.progress = new NewMeetupInfo();
        meetup.progress.actId = 3;
        meetup.progress.days = 7;
        meetup.progress.len = 120;
        meetup.progress.newMeetupTaskInfoList = new ArrayList<>();
        assertTrue(NewPlayerRewardView.showNewPlayerRewardView(host, Collections.singletonList(meetup), next::incrementAndGet));
        TestSupport.settle();
        NewPlayerRewardView view = TestSupport.find(decor, NewPlayerRewardView.class);
        assertNotNull(view);
        assertEquals(0, next.get());

        // Back closes the page and hands on to the next popup exactly once.
        view.onBackPress();
        TestSupport.settle();
        assertNull(TestSupport.find(decor, NewPlayerRewardView.class));
        assertEquals(1, next.get());
    }

    @Test
    public void aFirstEndlessGameReachesAMilestoneWhosePageTakesItOnce() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.fetchConfig(); // the meetup's milestones (activity_config.new_meetup_v3)
        TestSupport.waitFor(() -> ActivityConfig.getConfig() != null && ActivityConfig.getConfig().newMeetupConfigV3.list != null);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        int coins = me.snakeCoin;
        int appCoins = LoginHelper.getColorfulBeanNum();
        // a first endless game of 150: day 1's milestone at length 100 (100 snake coins, free) is reached
        OffGameScoreInfo score = TestSupport.endlessScore(150);
        // The answer to the first game of the day is one that asks for the page to open on its
        // own.
        assertTrue("a first game of the day opens the page", NewPlayerRewardUtil.checkIsNeedAutoShow(score.newMeetupInfoList));
        NewMeetupInfo meetup = score.newMeetupInfoList.get(0).progress;
        // The meetup's length is the length just uploaded.
        assertEquals(150, meetup.len);
        assertTrue(NewPlayerRewardView.showNewPlayerRewardView(host, score.newMeetupInfoList, null));
        // the first milestone just crossed: its guide points at it, and a tap opens its page
        TestSupport.await("the first milestone's guide", 10000, () -> FragmentHelper.getExistFragment(host, NewPlayerRewardGuideView.class) != null);
        FragmentHelper.getExistFragment(host, NewPlayerRewardGuideView.class).findViewById(R.id.reward_first_item).performClick();
        TestSupport.await("milestone detail", 10000, () -> FragmentHelper.getExistFragment(host, NewPlayerRewardDetailView.class) != null);
        // The detail page shows the milestone's value of 100.
        assertNotNull("its value", TestSupport.findText(FragmentHelper.getExistFragment(host, NewPlayerRewardDetailView.class), "价值：100"));
        FragmentHelper.getExistFragment(host, NewPlayerRewardDetailView.class).findViewById(R.id.get_reward_btn).performClick();
        // The claim is done when task 11's state is 1 and the detail page has closed. Both are
        // polled together so the coin checks that follow see the finished claim.
        TestSupport.await("claimed", 20000, () -> meetup.getTaskInfoById(11).state == 1
                && FragmentHelper.getExistFragment(host, NewPlayerRewardDetailView.class) == null);
        assertEquals(coins + 100, me.snakeCoin);
        assertEquals("the app counts them as snake coins too", appCoins + 100, LoginHelper.getColorfulBeanNum());
        TestSupport.settle();
        // The 100 coins are shown in a general reward view inside the latest dialog.
        assertNotNull(TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GeneralRewardView.class)); // the 100 coins

        // the server keeps it taken: the next game's answer says so
        assertEquals(1, TestSupport.endlessScore(20).newMeetupInfoList.get(0).progress.getTaskInfoById(11).state);
    }
}
