/*
 * Checks that a rob-coin site whose config gives upper_limit -1 still lets a player enter. It
 * swaps the shared config's robCoinConfig for one parsed from a one-race JSON, then builds the
 * sites view on a fresh activity. It asks checkEnterLegal about the new-player site's frame and
 * restores the earlier config in finally, so later tests see it unchanged.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.app.config.robcoin.RobCoinConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The rob-coin sites (RobCoinMainView): who may enter which site. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class RobCoinMainViewTest {

    @Test
    public void theNewPlayersSiteWithoutAnUpperLimitLetsAPlayerIn() {
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false); // as the app's start does
        Config config = ConfigManager.getInstance().getmConfig();
        // Kept for the finally block, because the manager's instance hands this same config object
        // to other code.
        RobCoinConfig before = config.robCoinConfig;
        // upper_limit -1: open-ended, shown as "入场限制:0以上"
        config.robCoinConfig = RobCoinConfig.parseRobCoinConfig(JsonParser.parseString(
                "{\"rob_coin_config\":{\"race_list\":[{\"race_id\":1,\"low_limit\":0,\"upper_limit\":-1}]}}")
                .getAsJsonObject(), new Gson());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RobCoinMainView sites = new RobCoinMainView(activity);
            // The frame is looked up in the view just built, so the sites view must have its
            // layout in place once its constructor returns.
            assertTrue(sites.checkEnterLegal(sites.findViewById(R.id.frame_new_site)));
        } finally {
            config.robCoinConfig = before;
        }
    }
}
