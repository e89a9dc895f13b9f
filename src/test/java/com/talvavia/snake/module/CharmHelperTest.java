/*
 * Checks how charm values map to titles and when a higher title posts a RefreshCharmDotEvent on
 * the default EventBus. charmConfig loads the configuration into the servers before each test. The
 * class subscribes to the bus itself and collects events into dots. It registers only inside a try
 * whose finally unregisters it, so a failed assertion does not leave the instance subscribed. The
 * last test runs the whole path: a match-server connection, a gift from a second account, then the
 * pushed charm value.
 */
package com.talvavia.snake.module;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.model.eventbus.home.indicator.RefreshCharmDotEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubAccounts;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CharmHelperTest extends TestSupport.WithServersFreshStart {

    /** The server's charm titles (social_config.charm_level): 1 from 100 charm, 2 from 500, 3 from 2000. */
    @Before
    public void charmConfig() {
        // Runs before each test because the tests rely on the titles at 100, 500 and 2000 being in
        // place once this returns.
        TestSupport.loadConfig(servers, "{}");
    }

    @Test
    public void charmValueFindsTheHighestTitleItReached() {
        // Each value sits on one side of a threshold: 99 is one short of the first title, so level
        // 0. Both 100 and 499 give 1. Anything from 2000 up, even 1,000,000, stays at the top
        // title 3.
        assertEquals(0, CharmHelper.getCharmLevel(99).num);
        assertEquals(1, CharmHelper.getCharmLevel(100).num);
        assertEquals(1, CharmHelper.getCharmLevel(499).num);
        assertEquals(2, CharmHelper.getCharmLevel(500).num);
        assertEquals(3, CharmHelper.getCharmLevel(2000).num);
        assertEquals(3, CharmHelper.getCharmLevel(1_000_000).num);
    }

    /**
     * Filled by onDot. JUnit makes a new instance for each test, so the list starts empty every
     * time.
     */
    private final List<RefreshCharmDotEvent> dots = new ArrayList<>();

    @Subscribe
    public void onDot(RefreshCharmDotEvent event) {
        dots.add(event);
    }

    @Test
    public void aTitleAboveTheOneLastSeenAsksForThePromotionDot() {
        EventBus.getDefault().register(this);
        try {
            // With charm_level stored as 100, a charm of 300 counts as the title already seen and
            // 50 falls below every title. Only 600, title 2, posts a dot.
            UserPrefUtil.getInstance().setInt("charm_level", 100);
            CharmHelper.check2ShowCharmLevelPromotion(50);   // below every title
            CharmHelper.check2ShowCharmLevelPromotion(300);  // the title already seen
            assertEquals(0, dots.size());
            CharmHelper.check2ShowCharmLevelPromotion(600);
            assertEquals(1, dots.size());
            assertEquals(2, dots.get(0).charmLevel.num);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void giftsReceivedOverTheMatchServerRaiseTheReceiversTitle() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        match.connect();
        EventBus.getDefault().register(this);
        try {
            // a fan sends me 20 roses of its bag, 5 charm each: the server pushes my new charm, 100, the first title
            StubAccounts.Account fan = servers.accounts.login("visitor:charm-fan", 1);
            fan.addItem(ApiStubServer.TYPE_GIFT, 901, 20);
            assertEquals(200, new TestSupport.MatchClient(servers, fan).sendGift(LoginHelper.getUid(), 901, 20).getCode());
            // The dot comes from the match server's push, not from the gift call, so the test
            // polls for up to 30 seconds instead of asserting at once.
            TestSupport.await("the title's promotion dot", 30000, () -> !dots.isEmpty());
            assertEquals(1, dots.get(0).charmLevel.num);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
