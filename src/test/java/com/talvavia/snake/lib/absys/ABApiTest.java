package com.talvavia.snake.lib.absys;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.net.UrlContracts;
import com.talvavia.stubserver.StubServers;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ABApiTest {

    private static StubServers servers;

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    /** The stand-in API server on the address the app's endpoints were built from. */
    private static void startServers() throws Exception {
        servers = TestSupport.startServers();
        int appPort = URI.create(UrlContracts.K_API_URL).getPort();
        if (appPort != servers.api.getPort()) {
            servers.stop();
            servers = StubServers.start(appPort, 0, 0);
        }
    }

    @After
    public void stop() {
        servers.stop();
        TestSupport.forgetAppStart();
    }

    private static void fetch() {
        AtomicBoolean done = new AtomicBoolean();
        ABApi.getAbConfig(() -> done.set(true));
        TestSupport.waitFor(done::get);
        assertTrue("the config request ended", done.get());
    }

    @Test
    public void theServersGroupsAndInterceptedPathsAreApplied() throws Exception {
        startServers();
        String data = "{\"abtest_group\":[\"home_b\",\"shop_a\"],"
                + "\"group_detail\":{\"ab_groups\":\"home_b,shop_a\",\"interface_list\":[\"prop_api/buy\"]}}";
        try (AutoCloseable ignored = TestSupport.answering(servers, "config/get_individuation_config", data)) {
            fetch();
        }

        assertTrue(ABSys.isInit());
        assertEquals(Arrays.asList("home_b", "shop_a"), ABSys.getGroupIdArray());
        assertEquals("[\"home_b\",\"shop_a\"]", ABSys.getGroupId());
        assertEquals("home_b,shop_a", ABSys.abGroups);
        assertTrue(ABSys.needInterrupt("http://x/prop_api/buy_skin"));
        assertFalse(ABSys.needInterrupt("http://x/skin_api/list"));
    }
}
