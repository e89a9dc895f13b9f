package com.talvavia.snake.model.manager.configManager;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.lib.absys.ABApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The client config: loaded and kept on disk, then read through the player's A/B group overrides. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest extends TestSupport.WithServersFreshStart {
    @Test
    public void theLoadedConfigIsKeptAndAnABGroupOverridesOnlyTheKeysItNames() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.fetchConfig();
        ConfigManager config = ConfigManager.getInstance();
        // the answer is kept and parsed on the IO thread, which may end after the callback
        TestSupport.waitFor(() -> config.getRankConfig().level.size() == 2);
        assertEquals(2, config.getRankConfig().level.size());
        assertTrue(config.getConfigContent().contains("rank_config"));

        // the A/B service puts the player in a group whose config renames one text
        try (AutoCloseable ab = TestSupport.answering(servers, "config/get_individuation_config",
                "{\"abtest_group\":[\"B\"],\"config\":{\"text_config\":{\"charm_star\":\"group B\"}}}")) {
            AtomicBoolean done = new AtomicBoolean();
            ABApi.getAbConfig(() -> done.set(true));
            TestSupport.waitFor(() -> done.get() && "group B".equals(config.getTextConfig().charmStarRule));
        }
        assertEquals("group B", config.getTextConfig().charmStarRule);
        assertEquals("kept beside it", "", config.getTextConfig().happycoinTitle);
        assertEquals(2, config.getRankConfig().level.size());
    }
}
