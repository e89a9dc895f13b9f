package com.talvavia.snake.module;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.model.eventbus.home.indicator.RefreshCharmDotEvent;
import com.talvavia.snake.storage.UserPrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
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
        TestSupport.loadConfig(servers, "{}");
    }

    @Test
    public void charmValueFindsTheHighestTitleItReached() {
        assertEquals(0, CharmHelper.getCharmLevel(99).num);
        assertEquals(1, CharmHelper.getCharmLevel(100).num);
        assertEquals(1, CharmHelper.getCharmLevel(499).num);
        assertEquals(2, CharmHelper.getCharmLevel(500).num);
        assertEquals(3, CharmHelper.getCharmLevel(2000).num);
        assertEquals(3, CharmHelper.getCharmLevel(1_000_000).num);
    }

    private final List<RefreshCharmDotEvent> dots = new ArrayList<>();

    @Subscribe
    public void onDot(RefreshCharmDotEvent event) {
        dots.add(event);
    }

    @Test
    public void aTitleAboveTheOneLastSeenAsksForThePromotionDot() {
        EventBus.getDefault().register(this);
        try {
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
}
