/*
 * Runs against the shared servers of WithServersFreshStart. Each test fetches config, logs a
 * visitor in, and uses TestSupport.answering to make one endpoint return a fixed JSON body for the
 * length of a try block. The VIP test listens on the default EventBus for UserVipExpChangeEvent
 * and then queries IStoreAssembly directly. The month-card tests call
 * StoreMonthCardHelper.fetchMonthCardInfo and compare the store tab's red dot before and after.
 */
package com.talvavia.snake.store.model.repo;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.store.IStoreAssembly;
import com.talvavia.snake.model.eventbus.UserVipExpChangeEvent;
import com.talvavia.snake.store.model.define.MonthCardResult;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.store.ui.monthcard.helper.StoreMonthCardHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The store's VIP level, fetched after each login (vip_api/get_charge_vip_info) and levelled by charge_vip_config. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoreVipInfoRepoTest extends TestSupport.WithServersFreshStart {
    public static class Listener {
        public final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onVip(UserVipExpChangeEvent e) {
            events.add(e);
        }
    }

    @Test
    public void aLoginFetchesTheChargedExpAndAnnouncesTheLevelReached() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the server's VIP levels (100, 1000, 5000 charged) and month card
        Listener listener = new Listener();
        // Registered before login, because the event is posted as part of the fetch that login
        // triggers.
        EventBus.getDefault().register(listener);
        // a player who has charged 1200 (the stand-in's payments are never paid, so its answer is the test's)
        try (AutoCloseable vip = TestSupport.answering(servers, "vip_api/get_charge_vip_info",
                "{\"charge_exp\":1200,\"level_reward_state\":[1],\"week_reward_state\":1}")) {
            // Login happens inside the try, so the fixed answer is already in place when the fetch
            // is made. The test then waits up to 30 seconds for the event.
            TestSupport.loginVisitor();
            TestSupport.await("UserVipExpChangeEvent", 30000, () -> !listener.events.isEmpty());
        }
        UserVipExpChangeEvent e = (UserVipExpChangeEvent) listener.events.get(0);
        assertTrue(e.isUpgraded);
        // With levels at 100, 1000 and 5000, an exp of 1200 is past 1000 but below 5000, so the
        // level is 2.
        assertEquals(2, e.currLevel);
        assertEquals(1200, e.currExp);
        IStoreAssembly store = AssemblyServer.get(IStoreAssembly.class);
        assertEquals(1200, store.getMineVipExp());
        // A week_reward_state of 1 in the answer reads back as the week reward already received.
        assertTrue(StoreVipInfoRepo.getInstance().getVipInfo().isWeekRewardReceived());

        // the same exp again announces nothing; less exp is no upgrade
        store.refreshStoreVipExp(1200);
        // The second refresh to the same 1200 posts nothing, so the list still holds one event.
        // Then 99 is below the first step, giving level 0, and 99999 is past the last step, giving
        // level 3.
        assertEquals(1, listener.events.size());
        assertEquals(0, store.getVipLevelByExp(99));
        assertEquals(3, store.getVipLevelByExp(99999));
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void aMonthCardWithTodaysRewardUnclaimedLightsTheStoreTab() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the server's VIP levels (100, 1000, 5000 charged) and month card
        TestSupport.loginVisitor();
        // Right after login, with no month-card answer yet, the tab shows no dot.
        assertFalse(StoreMonthCardHelper.showMonthCardTabRedDot());
        try (AutoCloseable card = TestSupport.answering(servers, "month_card_api/info",
                "{\"month_card\":{\"little_month_card\":{\"state\":1,\"expire_time\":0}}}")) {
            MonthCardResult.MonthCardInfo info = StoreMonthCardHelper.fetchMonthCardInfo().blockingGet();
            assertTrue(info.isMonthCardActive());
            // no packs from the server: the card's packs come from the config, none bought yet
            assertEquals(30, info.valuableCard.localPackInfos.get(0).oPrice);
        }
        assertTrue(StoreMonthCardHelper.showMonthCardTabRedDot());
    }

    @Test
    public void aReplyWithoutAMonthCardGivesNoActiveCard() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // An empty JSON object carries no month_card, which must be read as inactive rather than
        // fail.
        try (AutoCloseable card = TestSupport.answering(servers, "month_card_api/info", "{}")) {
            MonthCardResult.MonthCardInfo info = StoreMonthCardHelper.fetchMonthCardInfo().blockingGet();
            assertFalse(info.isMonthCardActive());
        }
        assertFalse(StoreMonthCardHelper.showMonthCardTabRedDot());
    }
}
