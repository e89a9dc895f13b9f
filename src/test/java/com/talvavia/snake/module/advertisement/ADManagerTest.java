/*
 * Checks how ADManager reads the server's ad config: which placement types are on, and that
 * review_state shuts everything. TestSupport.answering overrides the config/get_ad_config answer
 * only inside each try-with-resources block. Each block therefore waits for the manager to take
 * the answer before it closes. initApplication is the first load, and getAdConfig is a second
 * fetch whose callback marks completion.
 */
package com.talvavia.snake.module.advertisement;

import com.talvavia.snake.model.entity.ad.AdConfig;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.net.http.handler.ad.AdConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ad places the server's ad config switches on, as the start (CheckConfigTask) loads it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ADManagerTest extends TestSupport.WithServersFreshStart {

    @Test
    public void onlyThePlacesTheServerSwitchesOnShowAdsAndAReviewStateClosesAll() throws Exception {
        TestSupport.loginVisitor();
        try (AutoCloseable ignored = TestSupport.answering(servers, "config/get_ad_config",
                "{\"switch_setting\":[{\"type\":3,\"value\":1},{\"type\":4,\"value\":0}]}")) {
            ADManager.getInstance().initApplication();
            // isMainSwitchOpen turning true shows the first answer has been applied, so the
            // override can be released.
            TestSupport.waitFor(() -> ADManager.getInstance().isMainSwitchOpen());
        }
        assertTrue(ADManager.getInstance().getSwitchByType(3));
        assertFalse(ADManager.getInstance().getSwitchByType(4));
        // A type missing from switch_setting reads as off.
        assertFalse("a place the config leaves out", ADManager.getInstance().getSwitchByType(5));

        AtomicReference<AdConfig> loaded = new AtomicReference<>();
        try (AutoCloseable ignored = TestSupport.answering(servers, "config/get_ad_config",
                "{\"review_state\":1,\"switch_setting\":[{\"type\":3,\"value\":1}]}")) {
            ADManager.getInstance().getAdConfig(new AdConfigHandler.Callback() {
                @Override
                public void onSuccess(AdConfig adConfig, String json) {
                    loaded.set(adConfig);
                }

                @Override
                public void onFail(String msg) {
                }
            });
            TestSupport.waitFor(() -> loaded.get() != null);
        }
        // The second answer still sets type 3 to 1, yet review_state 1 turns off both the main
        // switch and type 3.
        assertFalse(ADManager.getInstance().isMainSwitchOpen());
        assertFalse(ADManager.getInstance().getSwitchByType(3));
    }
}
