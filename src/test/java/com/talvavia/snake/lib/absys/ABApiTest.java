/*
 * Runs ABApi.getAbConfig against a canned get_individuation_config answer, then reads the result
 * back from ABSys's static state. One case sends both groups and a detail block, the other sends
 * only the detail. Both cases check which request URLs needInterrupt flags.
 */
package com.talvavia.snake.lib.absys;

import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The A/B service's config; the stand-ins start (on a free port) before the app reads the API address. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ABApiTest extends TestSupport.WithServersFreshStart {

    private static void fetch() {
        AtomicBoolean done = new AtomicBoolean();
        ABApi.getAbConfig(() -> done.set(true));
        TestSupport.waitFor(done::get);
        // The assert after the wait makes a callback that never came fail here, with a clear
        // message.
        assertTrue("the config request ended", done.get());
    }

    @Test
    public void theServersGroupsAndInterceptedPathsAreApplied() throws Exception {
        String data = "{\"abtest_group\":[\"home_b\",\"shop_a\"],"
                + "\"group_detail\":{\"ab_groups\":\"home_b,shop_a\",\"interface_list\":[\"prop_api/buy\"]}}";
        try (AutoCloseable ignored = TestSupport.answering(servers, "config/get_individuation_config", data)) {
            // The fetch runs inside the try, so the canned answer is in place for its request.
            fetch();
        }

        assertTrue(ABSys.isInit());
        assertEquals(Arrays.asList("home_b", "shop_a"), ABSys.getGroupIdArray());
        // getGroupId gives the groups as JSON array text, while abGroups keeps the detail's
        // comma-separated string as it was sent.
        assertEquals("[\"home_b\",\"shop_a\"]", ABSys.getGroupId());
        assertEquals("home_b,shop_a", ABSys.abGroups);
        assertTrue(ABSys.needInterrupt("http://x/prop_api/buy_skin"));
        assertFalse(ABSys.needInterrupt("http://x/skin_api/list"));
    }

    @Test
    public void aConfigWithoutGroupsStillAppliesItsDetailAndEnds() throws Exception {
        String data = "{\"group_detail\":{\"ab_groups\":\"chat_c\",\"interface_list\":[\"chat_api/send\"]}}";
        try (AutoCloseable ignored = TestSupport.answering(servers, "config/get_individuation_config", data)) {
            fetch();
        }

        // Without abtest_group the list is empty rather than null, and the detail block is still
        // applied.
        assertTrue(ABSys.getGroupIdArray().isEmpty());
        assertEquals("chat_c", ABSys.abGroups);
        assertTrue(ABSys.needInterrupt("http://x/chat_api/send_msg"));
    }
}
