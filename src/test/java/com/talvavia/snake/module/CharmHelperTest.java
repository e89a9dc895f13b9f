package com.talvavia.snake.module;

import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

// Charm titles read only the social config: the app's start (its process-wide task graph) is not needed.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CharmHelperTest {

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
}
