package com.talvavia.snake.module;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.model.eventbus.home.indicator.RefreshCharmDotEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.storage.UserPrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CharmHelperTest extends TestSupport.WithServersFreshStart {

    private static CharmSocialConfig.CharmLevel level(int num, int start) {
        CharmSocialConfig.CharmLevel level = new CharmSocialConfig.CharmLevel();
        level.num = num;
        level.charmStart = start;
        return level;
    }

    @Before
    public void charmConfig() {
        CharmSocialConfig config = new CharmSocialConfig();
        config.charmLevel = Arrays.asList(level(1, 100), level(2, 500), level(3, 2000));
        ConfigManager.getInstance().getmConfig().charmSocialConfig = config;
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
